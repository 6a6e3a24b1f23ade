/*
 * Checks the EU-user lookup, the privacy notice and the stored privacy status against a local
 * AdServer; the game's answers are collected in order by one callback shared by the tests.
 * askEuropean sets the default Locale around a single lookup and runs the looper until the
 * asynchronous answer arrives. The notice is an activity started through the application context;
 * the test builds it from the started intent and presses its dialog's positive button. The flags a
 * declined notice sets live in static fields of ReportManager and UpAnalysis, so forgetDecline
 * resets them after each test.
 */
package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;
import com.up.ads.config.ConfigManager;
import com.up.ads.core.util.ReportManager;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.channel.UpAnalysis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import servers.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Records each callback call in order, so a test checks both which answer came and how many
     * times.
     */
    private final List<String> answers = new ArrayList<>();
    private final UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
        @Override
        public void onAccessPrivacyInfoAccepted() {
            answers.add("accepted");
        }

        @Override
        public void onAccessPrivacyInfoDefined() {
            answers.add("defined");
        }
    };
    private AdServer server;
    /**
     * Boxed so that null means no answer yet; the lambda in askEuropean sets it.
     */
    private Boolean european;

    /** Each test starts a new game: the SDK's process-wide state is cleared. */
    @Before
    public void newGame() throws Exception {
        // Fewer statics are reset than in the other test classes: only the init timestamp, the
        // SDK's context and ConfigManager.
        UPAdsSdk.sInitTimestamp = 0;
        set(UPAdsSdk.class, "sContext", null);
        set(ConfigManager.class, "instance", null);
        server = AdServer.start(context);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A declined notice leaves no trace in the next game's reports. */
    @After
    public void forgetDecline() throws Exception {
        set(ReportManager.class, "sPrivacyDefined", false);
        set(UpAnalysis.class, "sPrivacyDisabled", false);
    }

    /**
     * Sets a static field by its exact declared name to the given value; an unknown name throws
     * NoSuchFieldException.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, its clock going on by steps of half a second, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The looper clock moves 500 ms a turn, so a task delayed 2 s runs after four turns.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private boolean askEuropean(Locale locale) throws InterruptedException {
        Locale before = Locale.getDefault();
        // The locale is changed only for this lookup and put back once the answer has come.
        Locale.setDefault(locale);
        european = null;
        // The answer comes through the callback, possibly later on the main looper; waitFor keeps
        // the looper running until it is set.
        UPAdsSdk.isEuropeanUnionUser(context, eu -> european = eu);
        waitFor(() -> european != null);
        Locale.setDefault(before);
        return european;
    }

    /** The server's EU answer; an unknown status asks, the choice is kept and then answered at once. */
    @Test
    public void europeanUserIsAskedOnceAndTheChoiceKept() throws Exception {
        PolyProxy.initSDK("AdsManager");
        waitFor(UPAdsSdk::isInited);
        // Two locales in one process give different answers, and whether the status needs asking
        // follows the latest answer.
        assertFalse(askEuropean(Locale.US));
        assertFalse(AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context));
        assertTrue(askEuropean(Locale.GERMANY));
        assertTrue(AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context));

        // With the status still unknown, notify starts the notice activity rather than answering;
        // the intent is read from the application's shadow, the context passed in.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(context, callBack);
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but launches nothing, so the notice activity is
        // built from that intent here, which puts up its dialog.
        Activity notice = Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup().get();
        // No answer comes before the user acts on the notice.
        assertTrue(answers.isEmpty());
        // The newest alert dialog is the notice's; its positive button carries the accept label.
        Button accept = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.ad_gdpr_accept), accept.getText().toString());
        accept.performClick();
        // After the click and a looper pass the notice is finishing, the callback has been told
        // once and the accepted status is stored.
        ShadowLooper.idleMainLooper();
        assertTrue(notice.isFinishing());
        assertEquals(Arrays.asList("accepted"), answers);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(context));
        assertTrue(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));
        assertFalse(AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context));

        // Once accepted, notify answers at once with a second "accepted" and starts no activity.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(context, callBack);
        assertEquals(Arrays.asList("accepted", "accepted"), answers);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    /** An EU check before init, in a new process where it is the first to load the ad servers' addresses, then init. */
    @Test
    public void europeanCheckBeforeInitLeavesInitWorking() throws Exception {
        set(UPAdsSdk.class, "mActivity", null);
        String hosts = "com.up.ads.abtest.ApiHosts";
        // A fresh loader whose parent is the test's loader defines ApiHosts itself from the same
        // bytecode, so its static state starts over as in a new process.
        ClassLoader sandbox = getClass().getClassLoader();
        byte[] code = sandbox.getResourceAsStream(hosts.replace('.', '/') + ".class").readAllBytes();
        ClassLoader newProcess = new ClassLoader(sandbox) {
            {
                // Defined in the instance initializer, so the class already exists in this loader;
                // forName then finds it there instead of asking the parent, which holds the
                // initialized copy.
                defineClass(hosts, code, 0, code.length);
            }
        };
        // true runs the static initializer now, before the EU check.
        Class.forName(hosts, true, newProcess);
        // The answer is not checked; what counts is that init below still completes.
        askEuropean(Locale.GERMANY);
        PolyProxy.initSDK("AdsManager");
        waitFor(UPAdsSdk::isInited);
    }

    /** A status declined before init is kept, answered at once, and sent to the ad server once the SDK is up. */
    @Test
    public void statusChangedBeforeInitIsSavedAfterIt() throws Exception {
        // The status's ordinal is part of the request path the server records.
        String path = "/status/" + UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal();
        // True once any report's path ends with that status path; it is read under the report
        // list's lock.
        BooleanSupplier saved = () -> {
            synchronized (server.reports) {
                return server.reports.stream().anyMatch(r -> r.get("__path").endsWith(path));
            }
        };
        // Earlier reports are dropped so only this test's requests count.
        server.reports.clear();
        UPAdsSdk.updateAccessPrivacyInfoStatus(context, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        // Two seconds of looper time and 200 ms of wall time give a send the chance to happen;
        // before init none may reach the server.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertFalse(saved.getAsBoolean());
        assertFalse(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));
        // The stored status is answered at once with "defined", without starting the notice.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(context, callBack);
        assertEquals(Arrays.asList("defined"), answers);
        assertNull(shadowOf(context).getNextStartedActivity());

        PolyProxy.initSDK("AdsManager");
        // After init the kept status must be sent; waitFor fails if it never reaches the server
        // within 10 s.
        waitFor(saved);
    }
}
