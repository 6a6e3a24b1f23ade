/*
 * Runs the SDK's init, config fetch, A/B config, settings and adapter detection under Robolectric
 * against a local AdServer that newGame starts for each test; tests read the server's per-path
 * request counters before and after an action to see whether a call reached it. The SDK keeps its
 * state in static fields, so newGame resets them before each test, and an init or cached config
 * from one test cannot satisfy the next. waitFor polls a condition while running due main-looper
 * tasks, so callbacks posted back from background threads get to run. setNetwork swaps the
 * shadowed active network and broadcasts the change, so code waiting on connectivity reacts.
 */
package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;
import com.up.ads.abtest.AbTestManager;
import com.up.ads.abtest.RemoteApi;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.config.ConfigManager;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.model.RankInfo;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxy;
import com.up.channel.UpAnalysis;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import servers.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    /**
     * Preference key under which the probed zone is stored as a boolean; initThroughPolyProxy
     * expects it to read true after the probe.
     */
    private static final String ZONE_KEY = "key_ads_global_zone_foreign";
    private AdServer server;
    private Context context;

    /** Each test starts a new game: the SDK's process-wide state is cleared. */
    @Before
    public void newGame() throws Exception {
        // Set directly because the field is reachable from this package; the other statics are
        // reset through reflection by clear.
        UPAdsSdk.sInitTimestamp = 0;
        clear(UPAdsSdk.class, "sContext");
        clear(ConfigManager.class, "instance");
        clear(AbTestManager.class, "defaultInstance");
        clear(AbTestManager.class, "instance");
        clear(AbTestManager.class, "gameAccountId");
        clear(RemoteApi.class, "abConfigThread");
        context = RuntimeEnvironment.getApplication();
        // The server starts after the statics are reset and before any init, so it sees every
        // request the test causes; tests still compare against counts read first.
        server = AdServer.start(context);
        // PolyProxy and the init calls take the game's activity from UnityPlayer.currentActivity,
        // so a fully set-up Robolectric activity is put there.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Nulls a static field looked up by its exact name on the given class; a name not declared on
     * that class throws NoSuchFieldException, so a renamed field fails in setup rather than later.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Reads the static focus flag in BaseProxy, which settings checks after pause and after
     * resume.
     */
    private static boolean appFocus() throws Exception {
        Field field = BaseProxy.class.getDeclaredField("sAppFocus");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    /**
     * Checks done, then runs the main looper's due tasks and sleeps 20 ms of real time, until done
     * holds; fails with "timed out" once 10 s of wall time have passed. The looper's clock is not
     * moved forward here, so delayed tasks run only when their time has come.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * A null argument makes the shadowed ConnectivityManager report no active network; the
     * broadcast is what wakes registered receivers, since changing the info alone notifies no one.
     */
    private void setNetwork(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The game's init probes the zone, stores it, inits once and loads the server's config. */
    @Test
    public void initThroughPolyProxy() throws Exception {
        // Read before acting, since earlier work may already have reached the server; the
        // assertion needs only the count to rise.
        int probes = server.requests("/probe");
        PolyProxy.initSDK("AdsManager");
        waitFor(UPAdsSdk::isInited);
        assertTrue(server.requests("/probe") > probes);
        assertTrue(PreferenceStore.getBoolean(context, ZONE_KEY));
        // isInited holding does not mean the config has arrived, so the cache is awaited
        // separately before RemoteConfig is read.
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
        assertTrue(RemoteConfig.getInstance().isEnabled());
        assertEquals(5000, RemoteConfig.getInstance().getInterval(1));
        long first = UPAdsSdk.getInitTimestamp();
        // A second initSDK must not init again: the timestamp set by the first call stays as it
        // was.
        PolyProxy.initSDK("AdsManager");
        assertEquals(first, UPAdsSdk.getInitTimestamp());
    }

    /** Without network the probe waits for it; a stored zone and a fresh kept config are used as they are. */
    @Test
    public void waitsForNetworkThenKeepsZoneAndConfig() throws Exception {
        // The current network is saved so that it can be restored after the no-network phase.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setNetwork(null);
        int probes = server.requests("/probe");
        UPAdsSdk.init(UnityPlayer.currentActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        // One looper pass and 200 ms of real time give init a chance to run; without a network it
        // must neither finish nor send a probe.
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        assertFalse(UPAdsSdk.isInited());
        assertEquals(probes, server.requests("/probe"));
        setNetwork(network);
        // Restoring the network lets the waiting probe go ahead; the zone and config obtained here
        // are what the second half finds kept.
        waitFor(() -> ConfigManager.getInstance().isCacheReady());

        // Zeroing the timestamp and dropping the ConfigManager instance lets init run again in the
        // same process, while the stored zone and kept config remain.
        UPAdsSdk.sInitTimestamp = 0;
        clear(ConfigManager.class, "instance");
        probes = server.requests("/probe");
        int fetches = server.requests("/config");
        UPAdsSdk.init(UnityPlayer.currentActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        // Both are asserted straight after init returns, without waiting: the stored zone and
        // fresh config are used at once.
        assertTrue(UPAdsSdk.isInited());
        assertTrue(ConfigManager.getInstance().isCacheReady());
        // The pause and looper pass give any probe or config fetch time to start, so unchanged
        // counts show that neither was made.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(probes, server.requests("/probe"));
        assertEquals(fetches, server.requests("/config"));
    }

    /** A failed config fetch is tried again. */
    @Test
    public void failedConfigFetchIsRetried() throws Exception {
        int fetches = server.requests("/config");
        // The next /config request fails, so the first fetch sets needRetry.
        server.failNext("/config", 1);
        UPAdsSdk.init(UnityPlayer.currentActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        waitFor(() -> ConfigManager.getInstance().needRetry);
        // Advances the looper clock by getInterval(0) so the delayed retry runs now rather than
        // after that much real time.
        ShadowLooper.idleMainLooper(RemoteConfig.getInstance().getInterval(0), java.util.concurrent.TimeUnit.MILLISECONDS);
        // The fetch's thread sets cacheReady in apply() before it clears needRetry.
        waitFor(() -> ConfigManager.getInstance().isCacheReady() && !ConfigManager.getInstance().needRetry);
        // Two requests: the failed fetch and its retry.
        assertEquals(fetches + 2, server.requests("/config"));
        assertFalse(ConfigManager.getInstance().needRetry);
    }

    /** A ranks fetch that cannot reach its server answers with a failure. */
    @Test
    public void failedRanksFetchIsAnswered() throws Exception {
        AtomicBoolean failed = new AtomicBoolean();
        // No init runs in this test, so the fetch is made in the state newGame leaves; onSuccess
        // does nothing, so a success would end in the 10 s time-out rather than pass.
        RemoteApi.fetchRanks(new AdsCallback<RankInfo>() {
            @Override
            public void onSuccess(RankInfo result) {
            }

            @Override
            public void onFailed(Exception e) {
                failed.set(true);
            }
        });
        waitFor(failed::get);
    }

    /** The account's A/B config gives each placement's data; an unknown placement gives null. */
    @Test
    public void abConfigOfAccount() throws Exception {
        PolyProxy.initSDK("AdsManager");
        waitFor(UPAdsSdk::isInited);
        // Completion is seen through the account config landing in preferences under
        // ACCOUNT_CONFIG_KEY, which waitFor polls next.
        UPAdsSdk.initAbtConfigJson("player-7", false, 0, "", "en", -1, null);
        waitFor(() -> PreferenceStore.hasCache(context, AbTestKeys.ACCOUNT_CONFIG_KEY));
        // The group is taken from the lowest bit of the account id's String.hashCode, even giving
        // "a" and odd "b"; both getters must return the same group for each placement.
        String group = ("player-7".hashCode() & 1) == 0 ? "a" : "b";
        assertEquals(group, UPAdsSdk.getAbtConfig("race_end").getString("group"));
        assertEquals(group, new JSONObject(UPAdsSdk.getAbtConfigString("reward")).getString("group"));
        // An unknown placement gives null from both the JSONObject getter and the String getter.
        assertNull(UPAdsSdk.getAbtConfig("no_such_place"));
        assertNull(UPAdsSdk.getAbtConfigString("no_such_place"));
    }

    /** The game's settings. */
    @Test
    public void settings() throws Exception {
        // Before init isChild reads true; after init it reads false until setIsChild(true).
        assertTrue(UPAdsSdk.isChild());
        PolyProxy.initSDK("AdsManager");
        waitFor(UPAdsSdk::isInited);
        UPAdsSdk.setDebuggable(true);
        // Debug mode set through UPAdsSdk is read back as well through UpBaseSdk.
        assertTrue(UPAdsSdk.isDebuggable() && UpBaseSdk.isDebuggable());
        UPAdsSdk.setDebuggable(false);
        assertFalse(UPAdsSdk.isChild());
        UPAdsSdk.setIsChild(true);
        assertTrue(UPAdsSdk.isChild());
        UPAdsSdk.setCustomerId("cust-1");
        // The customer id becomes the analytics user id for the context.
        assertEquals("cust-1", UpAnalysis.getUserId(context));
        String openId = UPAdsSdk.getOpenId(context);
        assertFalse(openId.isEmpty());
        // The open id is non-empty and the same on a second call with the same context.
        assertEquals(openId, UPAdsSdk.getOpenId(context));
        UPAdsSdk.setManifestPackageName("com.lorrovik.racewild");
        assertEquals("com.lorrovik.racewild", UPAdsSdk.getManifestPackageName());
        UPAdsSdk.onApplicationPause();
        // Pause clears BaseProxy's focus flag; resume sets it again.
        assertFalse(appFocus());
        UPAdsSdk.onApplicationResume();
        assertTrue(appFocus());
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
        int fetches = server.requests("/config");
        // With the config cached, the ConfigManager instance is replaced by a fresh one given only
        // its cache helper; loadUpAdsByManual must then fetch the config, raising the /config
        // count by exactly one.
        clear(ConfigManager.class, "instance");
        ConfigManager.getInstance().initCacheHelper(context);
        UPAdsSdk.loadUpAdsByManual();
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
        assertEquals(fetches + 1, server.requests("/config"));
    }

    /** The networks with stand-ins count as installed, with their versions; Vungle does not. */
    @Test
    public void sdkPresenceAndVersion() {
        // Presence is decided per adapter name; a present adapter reports "ver. " followed by its
        // SDK's own version string, an absent one reports "N/A".
        assertTrue(AdSdkDetector.isAdapterInstalled("admob"));
        assertEquals("ver. " + MobileAds.getVersionString(), AdSdkDetector.getAdapterVersion(context, "admob"));
        assertEquals("ver. " + AppLovinSdk.VERSION, AdSdkDetector.getAdapterVersion(context, "applovin"));
        assertTrue(AdSdkDetector.isAdapterInstalled("facebook"));
        assertFalse(AdSdkDetector.isAdapterInstalled("vungle"));
        assertEquals("N/A", AdSdkDetector.getAdapterVersion(context, "vungle"));
    }
}
