/*
 * Robolectric tests of the account SDK's login, registration, binding, logout, switching and
 * session checks, driven through ForegameSupport and MSDKClient as the game calls them. Each test
 * starts the game activity and the SDK with startSdk. It then answers the Facebook and Google
 * sign-in flows, the LoginActivity screens and dialogs itself, and reads results with Waits.next
 * and Waits.await. setUp resets the SDK's storage singleton and starts a PlatformServer whose
 * identities the tests inspect; tearDown stops it and clears ForegameSupport.m.
 */
package com.cyvonor.mutantbox;

import static com.cyvonor.mutantbox.Waits.await;
import static com.cyvonor.mutantbox.Waits.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.TypedValue;
import android.widget.EditText;

import com.cyvonor.mutantbox.Waits.Answers;
import com.cyvonor.mutantbox.activity.LoginActivity;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.implx.MSDKMutantBoxUserImpl;
import com.cyvonor.mutantbox.intf.OnFGSDKSwitchAccountCallbackListener;
import com.cyvonor.mutantbox.intf.RegisterListener;
import com.cyvonor.mutantbox.mode.CheckUser;
import com.cyvonor.mutantbox.storage.Storage;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.platformserver.PlatformServer;
import com.facebook.login.LoginManager;
import com.foregame.sdk.support.ForegameSupport;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lorrovik.racewild.android.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The account jobs, run as the game runs them, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Application app;
    private PlatformServer server;
    private ActivityController<UnityPlayerActivity> gameController;
    private UnityPlayerActivity game;
    /**
     * The client from the latest startSdk; a second startSdk in one test replaces it.
     */
    private MSDKClient client;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK keeps its preferences in a process-wide singleton: each test starts on this app's.
        Field storage = Storage.class.getDeclaredField("mutntStorageinstance");
        storage.setAccessible(true);
        storage.set(null, null);
        server = PlatformServer.start(app);
    }

    @After
    public void tearDown() {
        PlatformServer.stop();
        // Drops the client ForegameSupport published, the value startSdk reads back as an
        // MSDKClient.
        ForegameSupport.m = null;
    }

    /** The game's start: its activity, then the SDK through ForegameSupport, until it is ready. */
    private MSDKClient startSdk(int userChannel, boolean playServices) {
        // Registers a com.google.android.gms package with Robolectric's package manager; the
        // Google and Facebook tests start with it.
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
        }
        if (gameController != null) gameController.pause().stop().destroy(); // the game closes before it starts again
        gameController = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = gameController.get();
        boolean[] ready = {false};
        // The start callback sets the flag only on success, and await is given null until then, so
        // startSdk returns only after the SDK reports a successful start.
        ForegameSupport.start(false, userChannel, "en", success -> ready[0] = success);
        await(() -> ready[0] ? true : null);
        // ForegameSupport.m holds the client the start created; the tests call its methods
        // directly.
        client = (MSDKClient) ForegameSupport.m;
        return client;
    }

    /**
     * Checks a login answer: isSuc true, the expected provider code, non-empty userId, userName
     * and token, the platform list naming the platform, and UTokenStorage holding the same
     * provider and token, so the session was also stored.
     */
    private static void assertLoggedIn(JSONObject result, int provider, String platform) {
        assertTrue(result.toString(), result.optBoolean("isSuc"));
        assertEquals(provider, result.optInt("provider"));
        assertFalse(result.optString("userId").isEmpty());
        assertFalse(result.optString("userName").isEmpty());
        assertFalse(result.optString("token").isEmpty());
        // The platform field is a JSON array read as text, so the name is matched with its quotes:
        // "guest" matches ["guest","gw"] but not ["guestx"].
        assertTrue(result.optString("platform"), result.optString("platform").contains("\"" + platform + "\""));
        assertEquals(provider, UTokenStorage.getProvider());
        assertEquals(result.optString("token"), UTokenStorage.getToken());
    }

    /** Answers the Facebook login flow the SDK started with this user. */
    private void facebookSignsIn(String userId) {
        // Idling lets the SDK start the Facebook login activity before it is read. The result then
        // comes back as a successful LoginManager result built from the id, "fb-" plus the id and
        // "Fb " plus the id.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult flow = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, flow.intent.getAction());
        shadowOf(game).receiveResult(flow.intent, Activity.RESULT_OK, LoginManager.loginResult(userId, "fb-" + userId, "Fb " + userId));
    }

    /** Answers the Google sign-in flow the SDK started with this account. */
    private void googleSignsIn(String id) {
        // Same pattern as facebookSignsIn, but the flow must be the Google sign-in action.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult flow = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen is shown", flow);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, flow.intent.getAction());
        GoogleSignInAccount account = new GoogleSignInAccount(id, id + "@gmail.example", "G " + id);
        shadowOf(game).receiveResult(flow.intent, Activity.RESULT_OK, GoogleSignIn.accountResult(account));
    }

    /** The account screen the SDK opened, in the given mode. */
    private ActivityController<LoginActivity> screen(Activity from, int type) {
        // Checks that the next activity started from the given one is LoginActivity with the
        // expected TYPE_KEY mode, 0 when the extra is absent. It then builds that screen from the
        // same intent, so the screen sees exactly what the SDK sent.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra(LoginActivity.TYPE_KEY, 0));
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /**
     * Fills the email, password and repeat-password fields, then clicks the submit button;
     * login-mode callers pass "" for the repeat.
     */
    private static void submit(LoginActivity screen, String email, String password, String again) {
        ((EditText) screen.findViewById(R.id.editext_usr_name)).setText(email);
        ((EditText) screen.findViewById(R.id.editext_usr_pw)).setText(password);
        ((EditText) screen.findViewById(R.id.editext_usr_pw_copy)).setText(again);
        screen.findViewById(R.id.button_login).performClick();
    }

    /** The guest's logout dialog: OK. */
    private static void confirm() {
        // Idles first so the dialog the SDK posts exists before the latest dialog is taken.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Logs in as guest with provider code 4 and returns the next answer on the queue.
     */
    private JSONObject guestLogin() {
        Answers answers = new Answers();
        client.loginGuest(4, answers);
        return next(answers);
    }

    /**
     * Registers through MSDKMutantBoxUserImpl directly, without a screen; the failure callback
     * throws AssertionError.
     */
    private void register(String email, String password) {
        JSONObject[] answer = {null};
        MSDKMutantBoxUserImpl.getInstance(game).register(email, password, new RegisterListener() {
            public void onRegisterFailedLitener(String errMsg) {
                throw new AssertionError(errMsg);
            }

            public void onRegisterSuccessLitener(JSONObject object) {
                answer[0] = object;
            }
        });
        // Waits until the success callback has stored the answer, whose state must be 1.
        assertEquals(1, await(() -> answer[0]).optInt("state"));
    }

    /**
     * The first initialSDK on user channel 4 logs in as guest. The second, after the SDK restarts,
     * must give the same user and the very same token, so it came from stored data and not from a
     * new session.
     */
    @Test
    public void startUpSignsInByUserChannelThenFromTheCache() {
        startSdk(4, false);
        Answers first = new Answers();
        client.initialSDK(first);
        JSONObject login = next(first);
        assertLoggedIn(login, 4, "guest");

        // Storage is not reset inside one test, so this restart still sees what the first login
        // stored.
        startSdk(4, false);
        Answers again = new Answers();
        client.initialSDK(again);
        JSONObject cached = next(again);
        assertLoggedIn(cached, 4, "guest");
        assertEquals(login.optString("userId"), cached.optString("userId"));
        assertEquals("no new session: the cached token", login.optString("token"), cached.optString("token"));
    }

    /**
     * Two guest logins on one device return one userId but two tokens: each login opens a new
     * session for the same account.
     */
    @Test
    public void guestLoginKeepsOneAccountPerDevice() {
        startSdk(4, false);
        JSONObject first = guestLogin();
        assertLoggedIn(first, 4, "guest");
        JSONObject second = guestLogin();
        assertEquals(first.optString("userId"), second.optString("userId"));
        assertNotEquals(first.optString("token"), second.optString("token"));
    }

    @Test
    public void accountScreenLogsInThroughOAuthAndLogsOut() {
        startSdk(4, false);
        register("ann@race.example", "secret1");
        // UISTYLE is set before loginCustom, so the screen it opens uses that style's theme, whose
        // accent must be 0xFFE65100.
        Constant.UISTYLE = "1";
        Answers answers = new Answers();
        client.loginCustom(3, answers);
        ActivityController<LoginActivity> controller = screen(game, LoginActivity.TYPE_LOGIN);
        LoginActivity screen = controller.get();
        TypedValue accent = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        assertEquals("the UI style's theme", 0xFFE65100, accent.data);

        submit(screen, "ann@race.example", "wrong", "");
        // A wrong password shows a toast and sends nothing to the game, so the Answers queue stays
        // empty.
        await(() -> "Wrong email or password.".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(answers.got.isEmpty());
        submit(screen, "ann@race.example", "secret1", "");
        JSONObject login = next(answers);
        assertLoggedIn(login, 3, "gw");
        assertEquals("ann", login.optString("userName"));
        // After the login the screen starts the class that MSDKClient.rootClazz names.
        assertEquals(MSDKClient.rootClazz.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Answers switching = new Answers();
        // The switch request comes while the old screen still exists. Destroying the screen and
        // idling must deliver nothing to the new queue.
        client.switchLoginCustom(3, switching);
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertTrue("the earlier failure is not reported after the success", switching.got.isEmpty());

        Answers logout = new Answers();
        // The email logout (3) needs no confirmation dialog, unlike the guest one, and resets the
        // stored provider to 0.
        client.logout(3, logout);
        JSONObject out = next(logout);
        assertTrue(out.toString(), out.optBoolean("isSuc"));
        assertEquals(0, UTokenStorage.getProvider());
    }

    @Test
    public void registerScreenRegistersThenLogsIn() {
        startSdk(4, false);
        Answers answers = new Answers();
        client.loginCustom(3, answers);
        LoginActivity login = screen(game, LoginActivity.TYPE_LOGIN).get();
        // The register button opens a second LoginActivity in TYPE_REG mode. A matching password
        // pair registers bob and logs him in, and the server keys the identity as "gw:" plus the
        // email.
        login.findViewById(R.id.button_register).performClick();
        LoginActivity register = screen(login, LoginActivity.TYPE_REG).get();
        submit(register, "bob@race.example", "pass22", "pass22");
        assertLoggedIn(next(answers), 3, "gw");
        assertNotNull(server.identities.get("gw:bob@race.example"));
    }

    @Test
    public void registerSendsAnEmailAndPasswordWithReservedCharacters() {
        startSdk(4, false);
        register("fay+1@race.example", "p&ss=1 %");
        assertEquals("p&ss=1 %", server.identities.get("gw:fay+1@race.example").password);
    }

    @Test
    public void accountScreenRefusesBadInputBeforeAnyRequest() {
        startSdk(4, false);
        client.loginCustom(3, new Answers());
        LoginActivity login = screen(game, LoginActivity.TYPE_LOGIN).get();
        submit(login, "not-an-email", "pw", "");
        assertEquals(login.getString(R.string.login_email_address_error), ShadowToast.getTextOfLatestToast());
        submit(login, "cy@race.example", "", "");
        assertEquals(login.getString(R.string.login_input_blank_error), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.button_register).performClick();
        LoginActivity register = screen(login, LoginActivity.TYPE_REG).get();
        submit(register, "cy@race.example", "one", "two");
        assertEquals(login.getString(R.string.login_pw_inconsistent_error), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertTrue(server.identities.isEmpty());
    }

    @Test
    public void googleSignInByUserChannel() {
        // User channel 5 makes initialSDK start Google sign-in, and account g1 logs in with
        // provider 5 and platform google.
        startSdk(5, true);
        Answers answers = new Answers();
        client.initialSDK(answers);
        googleSignsIn("g1");
        assertLoggedIn(next(answers), 5, "google");
    }

    @Test
    public void cancelledGoogleSignInFallsBackToAGuestLogin() {
        startSdk(5, true);
        Answers answers = new Answers();
        client.initialSDK(answers);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult flow = shadowOf(game).getNextStartedActivityForResult();
        // A Google failure result with code 12501 makes the SDK log in as guest (4) instead.
        shadowOf(game).receiveResult(flow.intent, Activity.RESULT_OK, GoogleSignIn.failureResult(12501));
        assertLoggedIn(next(answers), 4, "guest");
    }

    @Test
    public void facebookSignInByUserChannel() {
        startSdk(2, true);
        Answers answers = new Answers();
        client.initialSDK(answers);
        facebookSignsIn("f1");
        JSONObject login = next(answers);
        assertLoggedIn(login, 2, "facebook");
        // The user name is facebook_ plus the Facebook id, here facebook_f1.
        assertEquals("facebook_f1", login.optString("userName"));
    }

    @Test
    public void bindAddsFacebookGoogleAndEmailUnlessAlreadyBound() {
        // One guest account binds Facebook (2), Google (5) and email (3) in turn; the final
        // platform list keeps that order, with guest first.
        startSdk(4, true);
        String guest = guestLogin().optString("userId");
        Answers bind = new Answers();
        client.bind(2, bind);
        facebookSignsIn("f2");
        JSONObject facebook = next(bind);
        assertTrue(facebook.toString(), facebook.optBoolean("isSuc"));
        assertEquals(2, facebook.optInt("provider"));
        client.bind(5, bind);
        googleSignsIn("g2");
        JSONObject google = next(bind);
        assertTrue(google.toString(), google.optBoolean("isSuc"));
        client.bind(3, bind);
        submit(screen(game, LoginActivity.TYPE_BIND).get(), "dee@race.example", "pw3333", "pw3333");
        JSONObject email = next(bind);
        assertTrue(email.toString(), email.optBoolean("isSuc"));
        assertEquals("[\"guest\",\"facebook\",\"google\",\"gw\"]", email.optJSONArray("platform").toString());

        // A second Facebook bind on the same account is refused at once, with no sign-in flow,
        // carrying fb_bind_already.
        client.bind(2, bind);
        JSONObject refused = next(bind);
        assertFalse(refused.optBoolean("isSuc"));
        assertEquals(game.getString(R.string.fb_bind_already), refused.optString("msg"));

        // eve is registered, and a new DEVICE_ID gives the next guest login a different account.
        // Binding eve's email there is refused by the server, shown as a toast and answered with
        // mb_bind_already.
        register("eve@race.example", "pw4444");
        Constant.DEVICE_ID = "another-device";
        guestLogin();
        client.bind(3, bind);
        ActivityController<LoginActivity> controller = screen(game, LoginActivity.TYPE_BIND);
        submit(controller.get(), "eve@race.example", "pw4444", "pw4444");
        String already = game.getString(R.string.mb_bind_already);
        await(() -> already.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        controller.destroy();
        JSONObject taken = next(bind);
        assertFalse("the server answers 1713", taken.optBoolean("isSuc"));
        assertEquals(already, taken.optString("msg"));

        // The new guest tries f2, already bound to the first guest, and is refused. A Facebook
        // login as f2 then returns the first guest's userId, so the earlier bind linked them.
        client.bind(2, bind);
        facebookSignsIn("f2");
        assertEquals("the server answers 1713", game.getString(R.string.fb_bind_already), next(bind).optString("msg"));
        Answers login = new Answers();
        client.loginCustom(2, login);
        facebookSignsIn("f2");
        assertEquals(guest, next(login).optString("userId"));
    }

    @Test
    public void googleBindWhoseSignInFailsIsAFailedBind() {
        startSdk(4, true);
        guestLogin();
        Answers bind = new Answers();
        client.bind(5, bind);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult flow = shadowOf(game).getNextStartedActivityForResult();
        // A Google failure with code 7 during a bind is answered as a failed bind carrying
        // google_auth_fail_msg, not as a fallback login.
        shadowOf(game).receiveResult(flow.intent, Activity.RESULT_OK, GoogleSignIn.failureResult(7));
        JSONObject failed = next(bind);
        assertFalse(failed.optBoolean("isSuc"));
        assertEquals(game.getString(R.string.google_auth_fail_msg), failed.optString("msg"));
    }

    @Test
    public void logoutEndsEachProvidersSessionAndIsRefusedForAnUnknownToken() {
        startSdk(4, true);
        guestLogin();
        Answers logout = new Answers();
        // The guest logout asks for confirmation; after OK it succeeds with provider 4 and resets
        // the stored provider to 0.
        client.logout(4, logout);
        confirm();
        JSONObject guest = next(logout);
        assertTrue(guest.toString(), guest.optBoolean("isSuc"));
        assertEquals(4, guest.optInt("provider"));
        assertEquals(0, UTokenStorage.getProvider());

        Answers login = new Answers();
        // The Facebook and Google logouts follow with no dialog, and the Google one also leaves no
        // last signed-in account.
        client.loginCustom(2, login);
        facebookSignsIn("f3");
        next(login);
        client.logout(2, logout);
        assertTrue(next(logout).optBoolean("isSuc"));

        client.loginCustom(5, login);
        googleSignsIn("g3");
        next(login);
        client.logout(5, logout);
        JSONObject google = next(logout);
        assertTrue(google.toString(), google.optBoolean("isSuc"));
        assertNull("signed out of Google", GoogleSignIn.getLastSignedInAccount(app));

        guestLogin();
        // A fresh server no longer knows the new guest's token, so this logout is refused and the
        // stored provider stays 4.
        PlatformServer.stop();
        server = PlatformServer.start(app);
        client.logout(4, logout);
        confirm();
        JSONObject refused = next(logout);
        assertFalse(refused.optBoolean("isSuc"));
        assertEquals(4, UTokenStorage.getProvider());
    }

    @Test
    public void switchAccountSignsInAfresh() {
        startSdk(5, true);
        Answers answers = new Answers();
        client.initialSDK(answers);
        googleSignsIn("g4");
        String first = next(answers).optString("userId");

        // After the restart the Google session is still stored. switchAccount must still show the
        // sign-in screen, and g5 must log in as a user different from g4.
        startSdk(5, true);
        JSONObject[] switched = {null};
        client.switchAccount(5, new OnFGSDKSwitchAccountCallbackListener() {
            public void onReLoginSuccess(JSONObject result) {
                switched[0] = result;
            }

            public void onReLoginSFaild() {
                throw new AssertionError("switch failed");
            }
        });
        ShadowLooper.idleMainLooper();
        googleSignsIn("g5");
        JSONObject second = await(() -> switched[0]);
        assertLoggedIn(second, 5, "google");
        assertNotEquals(first, second.optString("userId"));

        // switchLoginCustom then moves the same client to Facebook (2).
        client.switchLoginCustom(2, answers);
        facebookSignsIn("f4");
        assertLoggedIn(next(answers), 2, "facebook");
    }

    @Test
    public void checkUserAnswersWhetherTheSessionHolds() throws Exception {
        startSdk(4, false);
        JSONObject login = guestLogin();
        // The check carries the app id, uid and token as strings, plus the token's MD5 as sign.
        JSONObject user = new JSONObject().put("app_id", String.valueOf(Constant.APPID))
                .put("uid", login.optString("userId")).put("token", login.optString("token"))
                .put("sign", EncryptUtils.md5(login.optString("token")));
        Answers answers = new Answers();
        client.checkUserinfo(user.toString(), answers);
        JSONObject valid = next(answers);
        assertEquals(1, valid.optInt("state"));
        assertEquals(login.optString("userId"), valid.optJSONObject("data").optString("uid"));
        // A changed token is answered with state 0; a bare CheckUser sent with the server stopped
        // is answered with msg "error".
        client.checkUserinfo(user.put("token", "stale").toString(), answers);
        assertEquals(0, next(answers).optInt("state"));
        PlatformServer.stop();
        client.checkUserinfo(new CheckUser(), answers);
        assertEquals("error", next(answers).optString("msg"));
    }
}
