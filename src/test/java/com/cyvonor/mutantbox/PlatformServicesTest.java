/*
 * Exercises the SDK client's non-billing calls under Robolectric: game and server info, test
 * users, IP and adverts, raw Net requests, FAQ and web page screens, Facebook share, invite,
 * friends and game requests, Instagram shares, the store page and the rating dialog. setUp resets
 * the Storage singleton, starts the platform server, builds the game activity and starts the SDK,
 * pumping the main looper until start reports success. Client answers go to the shared answers
 * listener, which appends to got, and next pumps the looper until one arrives and removes the
 * oldest, so each test reads its answers in order. Screens the SDK opens are read from the game
 * activity's shadow, and their results are fed back with receiveResult.
 */
package com.cyvonor.mutantbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonor.mutantbox.activity.FGCommentDialog;
import com.cyvonor.mutantbox.activity.LoginActivity;
import com.cyvonor.mutantbox.activity.WebViewActivity;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.request.InAppProductOrderIdRequest;
import com.cyvonor.mutantbox.net.Net;
import com.cyvonor.mutantbox.storage.Storage;
import com.cyvonor.platformserver.PlatformServer;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.foregame.sdk.support.ForegameSupport;
import com.lorrovik.racewild.android.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The platform services, run as the game runs them, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    private Application app;
    private PlatformServer server;
    private UnityPlayerActivity game;
    private MSDKClient client;
    /** What reached the game's listener (some answer off the main thread). */
    private final List<JSONObject> got = new CopyOnWriteArrayList<>();
    /**
     * Every client call in a test shares this listener, so answers are told apart only by the
     * order next reads them.
     */
    private final OnFGSDKCallbackListenner answers = got::add;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field storage = Storage.class.getDeclaredField("mutntStorageinstance");
        storage.setAccessible(true);
        storage.set(null, null);
        server = PlatformServer.start(app);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        boolean[] ready = {false};
        ForegameSupport.start(false, 4, "en", success -> ready[0] = success);
        // At most 1000 rounds of idle, about five seconds of sleep, before the assertion fails the
        // setup.
        for (int i = 0; i < 1000 && !ready[0]; i++) idle();
        assertTrue("the SDK started", ready[0]);
        client = (MSDKClient) ForegameSupport.m;
    }

    @After
    public void tearDown() {
        PlatformServer.stop();
        ForegameSupport.m = null;
    }

    private static void idle() {
        // Runs the main thread's queued work, then sleeps briefly so work on other threads can
        // post its results before the next round.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed, which would end a wait
            // early.
            throw new AssertionError(e);
        }
    }

    private JSONObject next() {
        // Up to 3000 rounds, about fifteen seconds of sleep, before the test fails for want of an
        // answer.
        for (int i = 0; i < 3000 && got.isEmpty(); i++) idle();
        assertFalse("the listener was answered", got.isEmpty());
        // Removes the oldest answer, so each call consumes exactly one and a later assertion never
        // sees an earlier answer.
        return got.remove(0);
    }

    private IntentForResult nextForResult() {
        // Screens are started by main-thread work, so that work runs first; the result is null
        // when nothing was started for a result.
        ShadowLooper.idleMainLooper();
        return shadowOf(game).getNextStartedActivityForResult();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The page a web page widget (inside root) loads. */
    private static String page(ViewGroup root) {
        // Relies on a fixed layout: root's first child is a bar holding the close control at index
        // 0 and the WebView at index 1, the same indexes the close clicks below use.
        return shadowOf((WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).getLastLoadedUrl();
    }

    /** Opens the web page screen the intent starts; returns the page it loads. */
    private static String webPage(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The content view's first child is the screen's own root.
        return page((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void gameInfoServersTestUsersAddressAndAdvertisements() throws Exception {
        client.getGameInfo(answers);
        // Answers are read in call order, so each assertion matches the call just before it.
        assertEquals("the answer reaches the game", "1101", next().getJSONObject("data").getString("app_id"));
        client.getGameServiceList(answers);
        assertEquals(2, next().getJSONArray("data").length());
        client.getSingalGameOpenServiceInfo("3301", answers);
        assertEquals("Server 1", next().getJSONArray("data").getJSONObject(0).getString("name"));

        client.loginGuest(4, answers);
        String uid = next().getString("userId");
        client.isTestUser(answers);
        assertFalse(next().getBoolean("isTestUser"));
        // Added after the first check, so the second isTestUser answer flips to true.
        server.testUsers.add("100");
        server.testUsers.add(uid);
        client.getTestUserList(answers);
        // The server's list is expected to come back comma-joined in the order the users were
        // added.
        assertTrue(next().toString().contains("100," + uid));
        client.isTestUser(answers);
        assertTrue(next().getBoolean("isTestUser"));

        client.getCurrentIP(answers);
        JSONObject ip = next();
        assertEquals("127.0.0.1", ip.getString("currentIP"));
        assertEquals(0, ip.getInt("errCode"));
        // Adverts are asked through the FGSDK instance, not the client, yet answer the same
        // listener.
        FGSDK.getInstances().requestAdvertisements(answers);
        assertEquals("1101", next().getString("game_id"));
    }

    @Test
    public void netAnswersAnErrorStatusOrABodyThatIsNotJsonAsAnError() {
        List<String> errors = new CopyOnWriteArrayList<>();
        HttpListener listener = new HttpListener() {
            public void onResponse(JSONObject response) {
                got.add(response);
            }

            public void onErrorResponse(String errorMsg) {
                errors.add(errorMsg);
            }
        };
        // A path the server does not serve, so both the GET and the POST get an error status.
        String missing = Constant.getGameInfoUrl() + "/missing";
        Net.httpGetRequest(missing, "", listener);
        Net.stringHttpPost(missing, "{}", listener);
        // The GD page is expected to answer with a body that is not JSON, which also counts as an
        // error.
        Net.httpGetRequest(Constant.getGDUrl(), "", listener);
        Net.stringHttpPost(Constant.getGDUrl(), "{}", listener);
        // Four requests, so the wait lasts until four errors arrive; onResponse must not be called
        // at all.
        for (int i = 0; i < 3000 && errors.size() < 4; i++) idle();
        assertEquals(4, errors.size());
        assertTrue(got.isEmpty());
    }

    @Test
    public void responseParserFillsAnInnerModelFromItsNestedJson() throws Exception {
        // The nested data object is expected to fill the inner model that getData returns.
        InAppProductOrderIdRequest order = ResponseParser.json2Oject(new InAppProductOrderIdRequest(),
                new JSONObject().put("gameid", "1101").put("data", new JSONObject().put("currency", "USD")));
        assertEquals("USD", order.getData().getCurrency());
    }

    @Test
    public void faqAndWebPages() throws Exception {
        client.openFaq("1.0.7");
        // The version argument is added to the GD page address as game_ver.
        assertEquals(Constant.getGDUrl() + "?WEBVIEW_TYPE=1&game_ver=1.0.7", webPage(shadowOf(game).getNextStartedActivity()));
        client.openFaqToCreateQs("3301");
        // Here the argument is added as game_ver to the GDIn page address.
        assertEquals(Constant.getGDInUrl() + "?WEBVIEW_TYPE=1&game_ver=3301", webPage(shadowOf(game).getNextStartedActivity()));

        client.opeGameUrl("http://127.0.0.1:18601/page/event", answers);
        IntentForResult gamePage = nextForResult();
        // The game page is started for a result with request code 10001.
        assertEquals(10001, gamePage.requestCode);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, gamePage.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertTrue("closing ends the screen", screen.isFinishing());
        // Feeds the screen's own result code back to the game activity, as the system would after
        // it finishes.
        shadowOf(game).receiveResult(gamePage.intent, shadowOf(screen).getResultCode(), null);
        // Closing the game page answers the listener with an empty object.
        assertEquals("{}", next().toString());
        client.openFaq(answers);
        IntentForResult faq = nextForResult();
        assertEquals(10000, faq.requestCode);
        // A cancelled FAQ screen still answers with an empty object.
        shadowOf(game).receiveResult(faq.intent, Activity.RESULT_CANCELED, null);
        assertEquals("{}", next().toString());

        RelativeLayout container = new RelativeLayout(game);
        // This variant places the page inside the given container instead of starting a screen.
        client.openFaq(container, answers);
        assertEquals(Constant.getGDUrl(), page(container));
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        // Closing the embedded page removes it from the container and answers the listener.
        assertEquals(0, container.getChildCount());
        assertEquals("{}", next().toString());

        FGSDK.getInstances().mutantBoxLogin();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_txtv_fg_pw).performClick();
        // Only the prefix is checked, so anything appended after opgame_id is allowed.
        assertTrue(webPage(shadowOf(login).getNextStartedActivity()).startsWith(Constant.getPWBackUrl() + "&opgame_id=2201"));
        login.findViewById(R.id.login_team_us).performClick();
        assertEquals(Constant.TERMSOFUSE + "&WEBVIEW_TYPE=1", webPage(shadowOf(login).getNextStartedActivity()));
        login.findViewById(R.id.login_privacy).performClick();
        assertEquals(Constant.PRIVACYPOLICY + "&WEBVIEW_TYPE=1", webPage(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void facebookShareInviteFriendsAndGameRequests() throws Exception {
        // The link share opens a dialog whose intent carries the quote.
        client.facebookShareLink("Beat my lap", "https://race.example/cup", answers);
        IntentForResult share = nextForResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        assertEquals("Beat my lap", share.intent.getStringExtra("quote"));
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        JSONObject shared = next();
        assertTrue(shared.getBoolean("isSuc"));
        // A share that ends with RESULT_OK answers isSuc with code 1.
        assertEquals(1, shared.getInt("code"));

        // With the Facebook app installed, the photo share opens its dialog directly; the next
        // test covers the path without it.
        install("com.facebook.katana");
        client.facebookShareImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), answers);
        IntentForResult photo = nextForResult();
        assertEquals("SharePhotoContent", photo.intent.getStringExtra("type"));
        shadowOf(game).receiveResult(photo.intent, Activity.RESULT_CANCELED, null);
        // A cancelled photo share answers code 0.
        assertEquals(0, next().getInt("code"));
        client.facebookInvite(new AppInviteContent.Builder().setApplinkUrl("https://race.example/app").build());
        assertEquals(AppInviteDialog.ACTION_INVITE, nextForResult().intent.getAction());

        // No Facebook token: the friends call signs in first, then asks the Graph.
        GraphRequest.putNode("777/friends", new JSONObject().put("data", new JSONArray().put("Kim")));
        // No Facebook token yet, so this opens a sign-in and only then answers with the data of
        // the signed-in user's friends node.
        client.getFacebookAppFriends(answers);
        IntentForResult signIn = nextForResult();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, LoginManager.loginResult("777", "fb-777", "Fb 777"));
        assertEquals("Kim", next().getJSONArray("data").getString(0));

        client.gameRequest("Race me tonight", "Cup night", "cup-7", Collections.singletonList("42"), answers);
        IntentForResult request = nextForResult();
        assertEquals(GameRequestDialog.ACTION_GAME_REQUEST, request.intent.getAction());
        assertEquals("Cup night", request.intent.getStringExtra("title"));
        assertEquals("Race me tonight", request.intent.getStringExtra("message"));
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, next().getInt("code"));
        // An empty message is refused at once with code 100, and no dialog is started.
        client.gameRequest("", "Cup night", null, null, answers);
        assertEquals("an empty message", 100, next().getInt("code"));
        assertNull(nextForResult());

        // The older share uploads the image to the platform server, then shares a link to it.
        client.loginGuest(4, answers);
        // Discards the login answer so that it cannot be read later as another call's answer.
        next();
        // This share takes no listener, so its outcome is read from the started dialog and the
        // server's files.
        client.facebookShare("Lap record", "1:02.3", "https://race.example/lap", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        IntentForResult upload = null;
        // The upload goes through the server first, so the looper is pumped until the share dialog
        // is started.
        for (int i = 0; i < 3000 && upload == null; i++) {
            idle();
            upload = shadowOf(game).getNextStartedActivityForResult();
        }
        assertEquals(1, server.files.size());
        // The shared image is the https link to the path of the uploaded file on the server.
        assertEquals("https://127.0.0.1:18601" + server.files.keySet().iterator().next(), upload.intent.getStringExtra("image"));
        assertEquals("Lap record", upload.intent.getStringExtra("title"));
    }

    @Test
    public void photoShareWithoutTheFacebookAppSignsInToPublishThenShares() throws Exception {
        client.facebookShareImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), answers);
        IntentForResult signIn = nextForResult();
        // Without the Facebook app, the photo share first asks for a publish-kind sign-in.
        assertEquals("publish", signIn.intent.getStringExtra("kind"));
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, LoginManager.loginResult("778", "fb-778", "Fb 778"));
        // Once the sign-in succeeds, the photo share dialog opens.
        IntentForResult share = nextForResult();
        assertEquals("SharePhotoContent", share.intent.getStringExtra("type"));
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, next().getInt("code"));
        // The sign-in result must not also reach this listener as a friends answer.
        assertTrue("the share's listener gets no friends list", got.isEmpty());
    }

    @Test
    public void instagramSharesAnImageOrAVideo() {
        client.instagramShareImage("/sdcard/lap.png");
        // Without the Instagram package, nothing is started and a toast is shown.
        assertNull("Instagram missing", shadowOf(game).getNextStartedActivity());
        assertEquals("Please installed instagram first.", ShadowToast.getTextOfLatestToast());

        install("com.instagram.android");
        // Once installed, the video share targets the Instagram package directly and sends the
        // path as a file URI.
        client.instagramShareVideo("/sdcard/lap.mp4");
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, video.getAction());
        assertEquals("com.instagram.android", video.getPackage());
        assertEquals("video/*", video.getType());
        assertEquals(Uri.parse("file:///sdcard/lap.mp4"), video.getParcelableExtra(Intent.EXTRA_STREAM));

        // The argument-free variant lets the user pick an image from the gallery first.
        client.instagramShareImage();
        IntentForResult pick = nextForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://gallery.example/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList("_data"));
        // The picked row's _data column gives the file path; the share sends that path as a file
        // URI inside a chooser.
        row.setResults(new Object[][] {{"/sdcard/DCIM/lap.png"}});
        shadowOf(game.getContentResolver()).setCursor(picked, row);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///sdcard/DCIM/lap.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void storePageAndRating() throws Exception {
        client.loadStorePageWithAppID("com.lorrovik.racewild", answers);
        IntentForResult web = nextForResult();
        // The store page opens through its web address with request code 234.
        assertEquals(234, web.requestCode);
        assertEquals("https://play.google.com/store/apps/details?id=com.lorrovik.racewild", web.intent.getDataString());
        shadowOf(game).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled store page answers isSuc.
        assertTrue(next().getBoolean("isSuc"));

        // Registers a store activity that handles market view intents, so the rating's store path
        // resolves to it.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);

        // Four stars or more: the store page.
        client.loadRatingView();
        // loadRatingView shows the dialog, and the latest dialog is taken to be it.
        FGCommentDialog rating = (FGCommentDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enjoying Race Wild?", ((TextView) rating.findViewById(R.id.title_label)).getText().toString());
        rating.findViewById(R.id.imageBtn3).performClick();
        // After clicking imageBtn3, that star shows img_xing01 and imageBtn4 stays img_xing02.
        assertEquals(R.drawable.img_xing01, shadowOf(rating.findViewById(R.id.imageBtn3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.img_xing02, shadowOf(rating.findViewById(R.id.imageBtn4).getBackground()).getCreatedFromResId());
        // With imageBtn3 chosen, submit opens the store page for this app's package through the
        // market scheme.
        rating.findViewById(R.id.submit_btn).performClick();
        IntentForResult page = nextForResult();
        assertEquals(store, page.intent.getComponent());
        assertEquals("market://details?id=" + app.getPackageName(), page.intent.getDataString());

        // Fewer: an e-mail.
        client.loadRatingView();
        rating = (FGCommentDialog) ShadowDialog.getLatestDialog();
        // With only imageBtn1 chosen, submit starts a mail with a fixed address and subject
        // instead.
        rating.findViewById(R.id.imageBtn1).performClick();
        rating.findViewById(R.id.submit_btn).performClick();
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@studio.example", mail.getDataString());
        assertEquals("Race Wild feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void lowRatingWithoutAMailAppLeavesTheGameRunning() {
        // checkActivities makes starting an intent that nothing handles throw; no mail app is
        // registered here.
        shadowOf(app).checkActivities(true);
        client.loadRatingView();
        // No star is clicked before submit, and the click must not throw out of the test or start
        // anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
