/*
 * Tests promo videos, window videos, event sinks, the report upload and network diagnostics
 * against a local PlatformServer. Before each test, the static Storage, report queue and thread
 * pool fields are cleared, the server is started, and the game activity is built.
 * ForegameSupport.start then runs with sandbox set to false and the test awaits success before
 * taking the MSDKClient. Video tests feed apps maps to the client, capture the FGVideoActivity
 * start intent, build that activity, and drive its ShadowVideoView listeners by hand. Report tests
 * read what is stored under "reportDatas" and what the server received, polling with await until
 * each appears or disappears.
 */
package com.cyvonor.mutantbox;

import static com.cyvonor.mutantbox.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.appsflyer.AppsFlyerLib;
import com.cyvonor.mutantbox.activity.FGLocalMovieLoader;
import com.cyvonor.mutantbox.activity.FGVideoActivity;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.events.ReportDataEvents;
import com.cyvonor.mutantbox.implx.MSDKVideoLoader;
import com.cyvonor.mutantbox.storage.Storage;
import com.cyvonor.mutantbox.utils.ThreadManager;
import com.cyvonor.platformserver.PlatformServer;
import com.facebook.appevents.AppEventsLogger;
import com.foregame.sdk.support.ForegameSupport;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrovik.racewild.android.UnityPlayerActivity;
import com.sun.net.httpserver.HttpServer;
import com.tenjin.android.TenjinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Promo videos, events and the report upload, network diagnostics. */
@RunWith(RobolectricTestRunner.class)
public class PromoVideosAndReportsTest {
    private Application app;
    private PlatformServer server;
    private ActivityController<UnityPlayerActivity> game;
    private MSDKClient client;
    private final List<String> answers = new ArrayList<>();
    /**
     * Records each answer as text. A failure trims the message and appends the video name, so a
     * failure with message "no video" and an empty video gives "failed no video " with a trailing
     * space.
     */
    private final MSDKVideoLoader.VideoListener listener = new MSDKVideoLoader.VideoListener() {
        public void onReturnWithVideoFinished(JSONObject obj) {
            answers.add("finished " + obj.optString("video"));
        }

        public void onReturnWithVideoFailed(JSONObject obj) {
            answers.add("failed " + obj.optString("msg").trim() + " " + obj.optString("video"));
        }
    };

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the storage singleton makes this test's Storage get built again rather than
        // reused from an earlier test.
        Field storage = Storage.class.getDeclaredField("mutntStorageinstance");
        storage.setAccessible(true);
        storage.set(null, null);
        // A new process: the report queue's Handler binds to this test's main looper.
        Field reports = ReportDataEvents.class.getDeclaredField("instance");
        reports.setAccessible(true);
        ReportDataEvents.getInstances().onDestory();
        reports.set(null, null);
        // And a new event pool: a write that an earlier test left waiting on its reset looper keeps the old one's threads.
        Field pool = ThreadManager.class.getDeclaredField("sPool");
        pool.setAccessible(true);
        pool.set(null, null);
        // The server collects received reports in its reports list, which received() searches.
        server = PlatformServer.start(app);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        boolean[] ready = {false};
        ForegameSupport.start(false, 4, "en", success -> ready[0] = success);
        // The lambda gives null until the callback has reported success, and true after that.
        await(() -> ready[0] ? true : null);
        client = (MSDKClient) ForegameSupport.m;
    }

    @After
    public void stop() {
        // The activity is taken through its whole teardown and the server stopped. Clearing
        // ForegameSupport.m makes the next test's start supply its own client.
        game.pause().stop().destroy();
        PlatformServer.stop();
        ForegameSupport.m = null;
    }

    /**
     * Takes alternating key and JSON-text arguments. For example, apps("2001", "{app:'x'}") gives
     * {"2001":{"app":"x"}}. An odd number of arguments reads past the array's end and throws. The
     * texts use single quotes and unquoted keys, which org.json's parser accepts.
     */
    private static JSONObject apps(String... groups) throws Exception {
        JSONObject apps = new JSONObject();
        for (int i = 0; i < groups.length; i += 2) apps.put(groups[i], new JSONObject(groups[i + 1]));
        return apps;
    }

    /** The promo screen the last play opened, created and shown. */
    private ActivityController<FGVideoActivity> promoScreen() {
        // Idling first runs any posted work, so the start of FGVideoActivity is recorded on the
        // game activity's shadow.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(FGVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the screen is built from the captured
        // intent and set up here.
        return Robolectric.buildActivity(FGVideoActivity.class, intent).setup();
    }

    private static ShadowVideoView video(View root) {
        return shadowOf((VideoView) root.findViewById(R.id.videoView));
    }

    private void answered(String answer) {
        // Advances the main looper by 200 ms so delayed answers are delivered. It then expects
        // exactly one answer and clears the list for the next step.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(List.of(answer), answers);
        answers.clear();
    }

    @Test
    public void promoVideoPlaysItsRawVideoAndAnswersWhenItFinishes() throws Exception {
        // The game's own app (1101) lists the same video as the app it promotes.
        client.setVideos(apps("1101", "{app:'com.lorrovik.racewild',imgs:[],videos:['promo_video_a']}",
                "2001", "{app:'com.studio.rally',imgs:['promo_image_a'],videos:['promo_video_a']}"));
        client.playVideoWithCallback(listener);
        FGVideoActivity screen = promoScreen().get();
        ShadowVideoView video = video(screen.getWindow().getDecorView());
        // The raw video is addressed by package name and resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.promo_video_a, video.getVideoURIString());
        // A touch on the frame is expected to open the store page of the promoted app,
        // com.studio.rally, not the game's own app.
        screen.findViewById(R.id.frame_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("https://play.google.com/store/apps/details?id=com.studio.rally",
                shadowOf(game.get()).getNextStartedActivityForResult().intent.getDataString());
        // The video only starts once the prepared listener has run.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        // After completion, the gif view is shown and the finish button ends the screen, which
        // produces the "finished" answer.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gif_view).getVisibility());
        screen.findViewById(R.id.finish_video_btn).performClick();
        assertTrue(screen.isFinishing());
        answered("finished promo_video_a");
    }

    @Test
    public void promoVideoFailsWithoutVideosOrWithAMissingOneAndCancelsWhenLeft() throws Exception {
        // Only the game's own app: nothing to promote.
        client.setVideos(apps("1101", "{app:'com.lorrovik.racewild',imgs:[],videos:['promo_video_b']}"));
        client.playVideoWithCallback(listener);
        // With nothing to promote, the failure is answered at once, without any screen being
        // started.
        assertEquals(List.of("failed no video "), answers);
        answers.clear();

        client.setVideos(apps("2002", "{app:'com.studio.kart',imgs:[],videos:['promo_video_gone']}"));
        client.playVideoWithCallback(listener);
        FGVideoActivity screen = promoScreen().get();
        ShadowVideoView video = video(screen.getWindow().getDecorView());
        // A video name with no raw resource gives id 0 in the URI.
        assertTrue(video.getVideoURIString().endsWith("/0"));
        video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // no such raw resource
        answered("failed video errored when playing promo_video_gone");

        client.setVideos(apps("2001", "{app:'com.studio.rally',imgs:[],videos:['promo_video_a']}"));
        client.playVideoWithCallback(listener);
        screen = promoScreen().get();
        video(screen.getWindow().getDecorView()).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Leaving after the video was prepared is answered as a cancellation of that video.
        screen.onBackPressed();
        answered("failed video cancelled promo_video_a");
    }

    @Test
    public void promoVideoPlaysFromTheStartOfANewList() throws Exception {
        client.setVideos(apps("2001", "{app:'com.studio.rally',imgs:[],videos:['promo_video_a','promo_video_b']}"));
        client.playVideoWithCallback(listener);
        promoScreen().get().onBackPressed(); // the playlist moves on to its second video
        // Idling lets the cancellation answer arrive so it can be cleared before the new list is
        // given.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        answers.clear();

        client.setVideos(apps("2002", "{app:'com.studio.kart',imgs:[],videos:['promo_video_b']}"));
        client.playVideoWithCallback(listener);
        // Giving a new list produces no answer, and the new list's first video is the one played.
        assertEquals(List.of(), answers);
        assertTrue(video(promoScreen().get().getWindow().getDecorView()).getVideoURIString().endsWith("/" + R.raw.promo_video_b));
    }

    @Test
    public void windowVideosShowInTurnAndGoAway() throws Exception {
        client.setWindowVideos(apps("1101", "{videos:['promo_video_b'],to_name:'Race Wild',app:'com.lorrovik.racewild'}"));
        // With only the game's own app, the loader is returned without a view.
        assertNull(client.playWindowVideos(game.get()).mView);

        client.setWindowVideos(apps("1101", "{videos:['promo_video_b'],to_name:'Race Wild',app:'com.lorrovik.racewild'}",
                "2001", "{videos:['promo_video_a','promo_video_b'],to_name:'Rally Rivals',app:'com.studio.rally'}",
                "2003", "{videos:['promo_video_a']}"));
        FGLocalMovieLoader loader = client.playWindowVideos(game.get());
        // Without a container, the view is added straight onto the game window's decor view.
        assertSame(game.get().getWindow().getDecorView(), loader.mView.getParent());
        assertEquals("Rally Rivals", ((TextView) loader.mView.findViewById(R.id.app_name_label)).getText().toString());
        ShadowVideoView video = video(loader.mView);
        assertTrue(video.getVideoURIString().endsWith("/" + R.raw.promo_video_a));
        // Each completion moves the window on to the next video in the same app's list.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(video.getVideoURIString().endsWith("/" + R.raw.promo_video_b));
        client.removeWindowVideos(loader);
        assertNull(loader.mView.getParent());

        RelativeLayout container = new RelativeLayout(game.get());
        // The private variant adds the view to the given container instead, and removing it leaves
        // the container empty.
        FGLocalMovieLoader inside = client.playWindowVideosPrivate(game.get(), container);
        assertSame(container, inside.mView.getParent());
        client.removeWindowVideos(inside);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aLoneWindowVideoThatFailsIsNotRestartedOnItsFailedPlayer() throws Exception {
        client.setWindowVideos(apps("2001", "{videos:['promo_video_gone'],to_name:'Rally Rivals',app:'com.studio.rally'}"));
        FGLocalMovieLoader loader = client.playWindowVideos(game.get());
        // A player that failed is in its error state: a seek or start there fails again.
        MediaPlayer failed = new MediaPlayer();
        shadowOf(failed).setState(ShadowMediaPlayer.State.ERROR);
        // With EMULATE, calling a method in an invalid state calls the player's error listener. So
        // an empty "again" list shows the handler never seeked or started the failed player.
        shadowOf(failed).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        List<Integer> again = new ArrayList<>();
        failed.setOnErrorListener((mp, what, extra) -> again.add(what));
        video(loader.mView).getOnErrorListener().onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), again);
    }

    /** The stored events not yet accepted by the server. */
    private static String stored() {
        // String.valueOf turns a missing value into "null", so the contains checks never meet a
        // null.
        return String.valueOf(Storage.getInstances().getString("reportDatas"));
    }

    /** The report the server received with that text in it, or null. */
    private JSONObject received(String text) {
        // Holds the server's monitor while walking its reports list.
        synchronized (server) {
            for (JSONObject report : server.reports) if (report.toString().contains(text)) return report;
        }
        return null;
    }

    /** Uploads every second from now on, as after a server's answer of tims 1 and a restart. */
    private static void uploadEverySecond() {
        Storage.getInstances().putString("tims", "1");
        ReportDataEvents.getInstances().onDestory();
        ReportDataEvents.getInstances().init();
    }

    @Test
    public void eventsReachTheirSinksAndTheUploadClearsWhatTheServerAccepted() {
        game.pause().resume(); // Tenjin connects on resume
        // The tutorial event's upload waits on the upload timer, so the timer is set to fire every
        // second first.
        uploadEverySecond();
        FGAppEvent.eventCompletedTutorial();
        FGAppEvent.logEvent("{'eventKey':'app_launch','from':'game'}"); // the SDK's own key: refused
        assertFalse(AppsFlyerLib.events.toString().contains("from=game"));
        assertTrue(AppsFlyerLib.events.toString().contains("af_tutorial_completion"));
        assertTrue(AppEventsLogger.events.toString().contains("fb_mobile_tutorial_completion"));
        assertTrue(FirebaseAnalytics.events.toString().contains("tutorial_complete"));
        assertTrue(TenjinSDK.events.contains("event complete_tutorial"));

        // Tutorial completion is expected to reach the server as a client_track event.
        JSONObject report = await(() -> received("\"CompletedTutorial\""));
        assertEquals("client_track", report.optString("event_type"));
        // The condition is inverted here: it stays null while the event is still stored, so this
        // waits until the accepted event has been cleared.
        await(() -> stored().contains("CompletedTutorial") ? null : true);
    }

    @Test
    public void eventsWaitingForAUserAreSentOnceTheUserIsKnown() {
        // The first start's install event, stored by the SDK's thread pool, waits for a user id.
        await(() -> stored().contains("\"install\"") ? true : null);
        uploadEverySecond();
        FGAppEvent.eventCompletedTutorial();
        await(() -> received("\"CompletedTutorial\""));
        // It stays stored, unsent.
        assertNull(received("\"install\""));
        assertTrue(stored().contains("\"install\""));

        JSONObject[] login = {null};
        // The guest login's userId is expected as the ouid of the install report once it is
        // finally sent.
        client.loginGuest(4, result -> login[0] = result);
        String uid = await(() -> login[0]).optString("userId");
        assertEquals(uid, await(() -> received("\"install\"")).optString("ouid"));
        // The install event leaves storage only after the server has received it.
        await(() -> stored().contains("\"install\"") ? null : true);
    }

    @Test
    public void diagnosticsCollectTheirReportAndSendIt() throws Exception {
        String base = app.getString(R.string.platform_server_url);
        // An address: the lookup, a timed download, no ping; sent at once.
        ReportDataEvents.getInstances().diagnosisEventImmediately(base + "/files/banner.png");
        JSONObject now = await(() -> received("banner.png")).getJSONObject("properties");
        assertEquals("127.0.0.1", now.getString("ip"));
        assertEquals("404", now.getJSONObject("download").getString("status"));
        assertEquals(0, now.getJSONArray("ping").length());

        // A host name on this machine: the lookup, a timed post and a ping; queued for the upload.
        uploadEverySecond();
        ReportDataEvents.getInstances().diagnosisEvent("http://localhost/diagnosis", "{\"probe\":1}");
        JSONObject queued = await(() -> received("diagnosis\"")).getJSONObject("properties");
        assertEquals("ops_track", await(() -> received("diagnosis\"")).getString("event_type"));
        assertEquals("127.0.0.1", queued.getString("ip"));
        assertEquals("localhost", queued.getJSONObject("dns").getString("host"));
        // For a host name, the ping result is expected to be non-empty.
        assertFalse(queued.get("ping").toString().isEmpty());
    }

    @Test
    public void diagnosticsAreSentWhenTheAddressLookupAnswersAnError() throws Exception {
        // The platform's address, the address lookup's too, answers every request with 503.
        String base = app.getString(R.string.platform_server_url);
        // Stopping the platform server frees its port so the busy server can bind the same
        // address.
        PlatformServer.stop();
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        // Records each request's path and body, then answers 503 with a length of -1, which
        // HttpServer takes to mean no response body.
        busy.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes()));
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        busy.start();
        try {
            ReportDataEvents.getInstances().diagnosisEventImmediately(base + "/files/banner.png");
            // The timed upload of the stored events may come too: the diagnostics' report is the one naming the address.
            await(() -> asked.stream().anyMatch(a -> a.startsWith("/report/upload ") && a.contains("banner.png")) ? true : null);
        } finally {
            // Stopping in finally releases the port even when the await fails.
            busy.stop(0);
        }
    }
}
