/*
 * Tests the SDK's start under Robolectric. Before each test, the old report queue is shut down,
 * and the static fields holding the report queue and the event thread pool are cleared through
 * reflection. The game activity is then built, and ForegameSupport.start runs with sandbox set to
 * true and language "fr". Setup waits, idling the main looper, until the init callback has
 * recorded its result and the thread it ran on. The tests then check the constants the start
 * filled in, one Tenjin event per resume, AdMob switched off, and the language and version copied
 * into the stored report events.
 */
package com.cyvonor.mutantbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cyvonor.mutantbox.ad.FGAdmobManager;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.events.ReportDataEvents;
import com.cyvonor.mutantbox.storage.Storage;
import com.cyvonor.mutantbox.utils.ThreadManager;
import com.foregame.sdk.support.ForegameSupport;
import com.google.android.gms.ads.AdSize;
import com.lorrovik.racewild.android.UnityPlayerActivity;
import com.tenjin.android.TenjinSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The SDK start from ForegameSupport, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {
    private ActivityController<UnityPlayerActivity> game;
    private final List<String> initResults = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // A new report queue and event pool: a write that an earlier test left waiting on its reset
        // looper holds the old queue's lock and the old pool's threads.
        ReportDataEvents.getInstances().onDestory();
        // Nulling the static singleton field means the next getInstances call in this test cannot
        // hand back the queue that was just destroyed.
        Field reports = ReportDataEvents.class.getDeclaredField("instance");
        reports.setAccessible(true);
        reports.set(null, null);
        Field pool = ThreadManager.class.getDeclaredField("sPool");
        pool.setAccessible(true);
        pool.set(null, null);
        // setup() takes the activity through create, start and resume before the SDK is started
        // against it.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The callback records both the success flag and whether it ran on the main looper, so the
        // test can check the thread as well as the outcome.
        ForegameSupport.start(true, 4, "fr", success ->
                initResults.add(success + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main")));
        // The init result comes back through the main looper, so this has to idle that looper
        // rather than just block.
        waitFor(() -> !initResults.isEmpty());
    }

    /**
     * Polls the condition up to 500 times, idling the main looper and sleeping 10 ms each round,
     * so about five seconds at most. It then asserts the condition one last time. An exception
     * thrown by the condition is wrapped in an AssertionError.
     */
    private static void waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 500 && !done.call(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("in time", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startInitialisesTheSdkAndGetsTheLifecycle() {
        // Exactly one callback is expected, with true, delivered on the main thread.
        assertEquals(List.of("true on main"), initResults);
        assertTrue(ForegameSupport.m instanceof MSDKClient);
        // A sandbox client reads the sandbox ids and servers.
        assertTrue(Constant.isSandBox);
        assertEquals(1101, Constant.APPID);
        assertEquals(2299, Constant.OPID);
        assertEquals("3399", Constant.GAMESERVICEID);
        assertEquals("http://127.0.0.1:18601/user/login", Constant.getLoginUrl());
        assertEquals("fr", Constant.GAME_LANG);
        assertFalse(Constant.DEVICE_ID.isEmpty());
        assertTrue(Constant.RSA_PUBLIC_KEY.startsWith("MIGf"));

        // Counting the events before the pause and resume makes the check independent of how many
        // events the start itself produced.
        int connects = TenjinSDK.events.size();
        game.pause().resume();
        assertEquals("the resume reached the client", connects + 1, TenjinSDK.events.size());
    }

    @Test
    public void switchedOffAdMobShowsNothing() {
        FGAdmobManager admob = FGAdmobManager.getAdmobManager();
        assertFalse(admob.rewardedVideoAdIsReady());
        assertFalse(admob.interstitialAdIsReady());
        admob.showRewardedVideoAd();
        admob.showInterstitialAd();
        assertNull(admob.getBannerAdView(AdSize.BANNER));
    }

    @Test
    public void languageAndGameVersionReachTheReports() throws Exception {
        MSDKClient client = (MSDKClient) ForegameSupport.m;
        // The language and version are set before the first event is logged, so stage_one must
        // carry both values.
        client.setLanguage("de");
        client.setGameVersion("1.0.7");
        FGAppEvent.logEvent("{\"eventKey\":\"stage_one\",\"isAd\":false}");
        waitFor(() -> report("stage_one") != null);
        // The language is switched between the two events: stage_one is expected to keep "de"
        // while stage_two carries "ja".
        client.switchLang("ja");
        FGAppEvent.logEvent("{\"eventKey\":\"stage_two\",\"isAd\":false}");
        waitFor(() -> report("stage_two") != null);

        assertEquals("de", report("stage_one").getString("lang"));
        assertEquals("1.0.7", report("stage_one").getString("app_version"));
        assertEquals("ja", report("stage_two").getString("lang"));
    }

    /** The stored event of that name, as the next report upload sends it. */
    private static JSONObject report(String event) throws Exception {
        // Reads the "reportDatas" storage string as a JSON array, treating null or empty as "[]".
        // Returns the first object whose "event" equals the name, or null if none does.
        String stored = Storage.getInstances().getString("reportDatas");
        JSONArray reports = new JSONArray(stored == null || stored.isEmpty() ? "[]" : stored);
        for (int i = 0; i < reports.length(); i++) {
            if (event.equals(reports.getJSONObject(i).optString("event"))) return reports.getJSONObject(i);
        }
        return null;
    }
}
