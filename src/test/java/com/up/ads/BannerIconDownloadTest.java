/*
 * Drives banners, icon ads and the download of the files named by the config through PolyProxy's
 * entry points, against a local AdServer. Results are seen in three places: messages to the game's
 * object found under the "Unity" log tag, event reports the server collects, and views attached to
 * the activity's windows. Each test first clears the SDK's singletons, so a banner, icon manager
 * or download left by an earlier test cannot answer for this one. waitFor and settle move the main
 * looper's clock forward 100 ms a turn, so delayed retries and timers run within the test's
 * real-time limit.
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
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.unity3d.player.UnityPlayer;
import com.up.ads.abtest.AbTestManager;
import com.up.ads.abtest.RemoteApi;
import com.up.ads.config.ConfigManager;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.download.CacheFiles;
import com.up.ads.download.DownloadManager;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.IconAdManager;
import com.up.ads.unity.PolyProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import servers.AdServer;

/** Banners, icon ads and the download of the config's files, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class BannerIconDownloadTest {
    private AdServer server;
    private Context context;
    /**
     * The same activity is set as UnityPlayer.currentActivity, so views the SDK adds through the
     * game's activity are found by inWindows in its windows.
     */
    private Activity activity;

    /** Each test starts a new game: the SDK's process-wide state is cleared. */
    @Before
    public void newGame() throws Exception {
        UPAdsSdk.sInitTimestamp = 0;
        clear(UPAdsSdk.class, "sContext");
        clear(ConfigManager.class, "instance");
        // More statics are cleared than in AdsSdkTest: RemoteConfig, DownloadManager, the banner
        // and the icon manager also keep state from an earlier init.
        clear(RemoteConfig.class, "instance");
        clear(DownloadManager.class, "instance");
        clear(AbTestManager.class, "defaultInstance");
        clear(AbTestManager.class, "instance");
        clear(RemoteApi.class, "abConfigThread");
        clear(BaseProxy.class, "sBanner");
        clear(IconAdManager.class, "instance");
        context = RuntimeEnvironment.getApplication();
        server = AdServer.start(context);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Nulls a static field by its exact declared name; an unknown name throws NoSuchFieldException
     * and fails setup.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper, its clock 100 ms a turn, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 15 s of wall time, longer than in the other test classes, since downloads and their
        // retries run here.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A task posted with a 2 s delay runs after about 20 turns, since the clock moves 100
            // ms each turn.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The game got the event (UnitySendMessage to its object) for the placement. */
    private static boolean sent(String code, String placeId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Both parts must appear in one log line: the method call "AdsManager.<code>(" and a
            // JSON "placeId" equal to the given placement.
            if (item.msg.contains("AdsManager." + code + "(") && item.msg.contains("\"placeId\":\"" + placeId + "\"")) return true;
        }
        return false;
    }

    /** How many reports of the event the server got, for the placement or, when null, for any. */
    private int reports(String event, String placement) {
        int count = 0;
        // The server adds reports from its own threads, so the list is iterated while holding its
        // lock, as PrivacyTest does too.
        synchronized (server.reports) {
            for (Map<String, String> report : server.reports) {
                // "__event" holds the event name; a null placement counts every report of the
                // event, which failedDownloadRetriedAndWrongMd5Refused uses for download
                // successes.
                if (event.equals(report.get("__event")) && (placement == null || placement.equals(report.get(AbTestKeys.KEY_PLACEMENT)))) count++;
            }
        }
        return count;
    }

    /**
     * Returns once the config URL is stored under PREF_KEY_URL; configFilesDownloaded checks the
     * unpacked icon right after, so the tests rely on the URL being stored only after the archive
     * is unpacked.
     */
    private void initAndDownload() throws Exception {
        PolyProxy.initSDK("AdsManager");
        waitFor(() -> PreferenceStore.getString(context, AbTestKeys.PREF_KEY_URL) != null);
    }

    /** The view of the type, or of the id, in the windows of the game's activity. */
    private View inWindows(Class<?> type, int id) {
        // Looks through each root view the shadowed WindowManager holds; a non-zero id is looked
        // up with findViewById, otherwise the first view of the type is searched depth first.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View found = id != 0 ? view.findViewById(id) : find(view, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The view itself is checked before its children, and only ViewGroups are descended. type must
     * not be null here; inWindows passes null only together with an id, so this method is never
     * reached with it.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Marks a connected network of the given ConnectivityManager type as active, then broadcasts
     * the change so waiting code reacts.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A bottom banner loads, shows in its window, tells a click, hides and is removed. */
    @Test
    public void bannerShowHideRemove() throws Exception {
        PolyProxy.initSDK("AdsManager");
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
        // Position 1 is the one hidden later by hideBanner(1), which sends BOTTOM_HIDDEN_CODE.
        PolyProxy.showBanner("main_menu", 1);
        waitFor(() -> sent(AbTestKeys.LOADED_CODE, "main_menu"));
        View banner = inWindows(PublisherAdView.class, 0);
        assertNotNull(banner);
        // Visibility is checked on the ad view's grandparent, the container the banner sits in.
        assertEquals(View.VISIBLE, ((View) banner.getParent().getParent()).getVisibility());
        // Exactly one display report is expected for this show.
        waitFor(() -> reports(AbTestKeys.EVENT_DISPLAYED, "main_menu") == 1);
        banner.performClick();
        waitFor(() -> sent(AbTestKeys.CLICK_CODE, "main_menu"));
        PolyProxy.hideBanner(1);
        // Hiding works by position, so the message awaited here is not tied to the main_menu
        // placement.
        waitFor(() -> sent(AbTestKeys.BOTTOM_HIDDEN_CODE, ""));
        PolyProxy.removeBanner("main_menu");
        waitFor(() -> sent(AbTestKeys.REMOVE_CODE, "main_menu"));
        // After removal no ad view is left in any window.
        assertNull(inWindows(PublisherAdView.class, 0));
    }

    /** A placement without config loads nothing and is reported; a wifi-only one waits for wifi. */
    @Test
    public void bannerWithoutConfigAndOnWifiOnly() throws Exception {
        // Mobile data is the active network, so a wifi-only placement cannot load yet.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        PolyProxy.initSDK("AdsManager");
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
        settle(); // the config's own update reaches the banner callbacks before the banner is made
        PolyProxy.showBanner("no_such_place", 0);
        // A placement without config is reported once as missing; the last assertion confirms it
        // never loads.
        waitFor(() -> reports(AbTestKeys.EVENT_CONFIG_MISSING, "no_such_place") == 1);
        PolyProxy.showBanner("race_end", 1);
        // Two seconds of looper time on mobile data: race_end, the wifi-only placement, must still
        // have no view.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(inWindows(PublisherAdView.class, 0));
        // Switching to wifi and broadcasting lets the waiting banner load with no further
        // showBanner call.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> sent(AbTestKeys.LOADED_CODE, "race_end"));
        assertFalse(sent(AbTestKeys.LOADED_CODE, "no_such_place"));
    }

    /** A banner without config inits again once per config update; a removed one waits for neither config nor wifi. */
    @Test
    public void removedBannerWaitsNoMore() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        PolyProxy.initSDK("AdsManager");
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
        // Displays of race_end are counted before the banners are asked for, so a later display
        // would raise the count.
        int shown = reports(AbTestKeys.EVENT_DISPLAYED, "race_end");
        PolyProxy.showBanner("shop", 0);
        PolyProxy.showBanner("race_end", 1);
        settle();
        // Each refreshCache is one config update; the shop banner must report missing config
        // exactly once per update, and two rounds show that it holds each time.
        for (int i = 0; i < 2; i++) {
            int missing = reports(AbTestKeys.EVENT_CONFIG_MISSING, "shop");
            ConfigManager.getInstance().refreshCache();
            waitFor(() -> reports(AbTestKeys.EVENT_CONFIG_MISSING, "shop") > missing);
            // settle after the rise gives an extra report time to arrive before the exact count is
            // checked.
            settle();
            assertEquals(missing + 1, reports(AbTestKeys.EVENT_CONFIG_MISSING, "shop"));
        }
        PolyProxy.removeBanner("shop");
        PolyProxy.removeBanner("race_end");
        waitFor(() -> sent(AbTestKeys.REMOVE_CODE, "race_end"));
        int missing = reports(AbTestKeys.EVENT_CONFIG_MISSING, "shop");
        int configs = server.requests("/config");
        // A config update and wifi both come after removal; waiting for a new /config request
        // makes sure the update has happened before the counts are read.
        ConfigManager.getInstance().refreshCache();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> server.requests("/config") > configs);
        settle();
        // Neither the removed shop banner reports missing config again nor the removed race_end
        // banner is displayed on wifi.
        assertEquals(missing, reports(AbTestKeys.EVENT_CONFIG_MISSING, "shop"));
        assertEquals(shown, reports(AbTestKeys.EVENT_DISPLAYED, "race_end"));
    }

    /** Lets the looper and the reports run for a while. */
    private static void settle() throws InterruptedException {
        // 30 turns of 100 ms looper time and 20 ms sleep, about 3 s on the looper clock and 0.6 s
        // of wall time; it waits for no condition, so work that must not happen has time to show.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** An icon loads from the config's icons, shows at its place, tells display and click, is removed. */
    @Test
    public void iconLoadClickRemove() throws Exception {
        initAndDownload();
        // The icon comes from the config's downloaded files, so initAndDownload finishes first.
        PolyProxy.loadIcon(10, 20, 64, 80, 0, "icon_main");
        waitFor(() -> sent(AbTestKeys.ICON_DISPLAYED, "icon_main"));
        // By the time display is sent, the load message must have been sent as well.
        assertTrue(sent(AbTestKeys.ICON_LOADED, "icon_main"));
        // Found by resource id; find is not used when an id is given, so the null type is never
        // checked.
        View clickArea = inWindows(null, com.up.ads.R.id.iconClickArea);
        assertNotNull(clickArea);
        clickArea.performClick();
        // The click is handled at once: the click message and the started intent are checked
        // without running the looper.
        assertTrue(sent(AbTestKeys.ICON_CLICKED, "icon_main"));
        assertEquals("market://search?q=racing", shadowOf(activity).getNextStartedActivity().getDataString());
        PolyProxy.removeIcon("icon_main");
        // The looper runs before the click area is looked for again, so removal work posted to it
        // has been done.
        ShadowLooper.idleMainLooper();
        assertNull(inWindows(null, com.up.ads.R.id.iconClickArea));
    }

    /** An icon loaded again while it shows stays shown; removing it twice is harmless. */
    @Test
    public void iconLoadedAgainAndRemovedTwice() throws Exception {
        initAndDownload();
        PolyProxy.loadIcon(10, 20, 64, 80, 0, "icon_main");
        waitFor(() -> sent(AbTestKeys.ICON_DISPLAYED, "icon_main"));
        // Loading a placement that is already shown must not send a load failure and leaves the
        // click area in place.
        PolyProxy.loadIcon(10, 20, 64, 80, 0, "icon_main");
        ShadowLooper.idleMainLooper();
        assertFalse(sent(AbTestKeys.ICON_LOAD_FAILED, "icon_main"));
        assertNotNull(inWindows(null, com.up.ads.R.id.iconClickArea));
        PolyProxy.removeIcon("icon_main");
        // The second remove finds nothing left to remove and must not throw.
        PolyProxy.removeIcon("icon_main");
        ShadowLooper.idleMainLooper();
        assertNull(inWindows(null, com.up.ads.R.id.iconClickArea));
    }

    /** Init fetches the config archive and the module it names; the archive is unpacked. */
    @Test
    public void configFilesDownloaded() throws Exception {
        initAndDownload();
        // The stored URL is the config URL RemoteConfig holds, and the archive's icon is unpacked
        // into the unzip dir.
        assertEquals(RemoteConfig.getInstance().getConfigUrl(), PreferenceStore.getString(context, AbTestKeys.PREF_KEY_URL));
        assertTrue(new File(CacheFiles.getUnzipDir(), "ad_icon.png").isFile());
        // The file named by the first adapter's firstUrl is fetched after the archive, so it is
        // awaited separately.
        waitFor(() -> CacheFiles.isCached(RemoteConfig.getInstance().getAdapters().get(0).firstUrl));
    }

    /** A failed download is tried again; an archive with the wrong md5 is refused. */
    @Test
    public void failedDownloadRetriedAndWrongMd5Refused() throws Exception {
        int downloads = server.requests("/files");
        server.failNext("/files", 2);
        initAndDownload();
        waitFor(() -> CacheFiles.isCached(RemoteConfig.getInstance().getAdapters().get(0).firstUrl));
        // Two failed /files requests plus the two that succeed, archive and adapter file, make
        // four requests.
        assertEquals(downloads + 4, server.requests("/files"));
        // The unpacked icon is deleted so that any later unpack would bring it back and show up.
        assertTrue(new File(CacheFiles.getUnzipDir(), "ad_icon.png").delete());

        String url = RemoteConfig.getInstance().getConfigUrl();
        // A new URL makes the archive be downloaded again, and the md5 set next does not match it.
        RemoteConfig.getInstance().setConfigUrl(url + "?v=2");
        RemoteConfig.getInstance().setConfigMd5("0123456789abcdef0123456789abcdef");
        // The temp dir's listing is kept so the wait below can end only once the refused
        // download's temp file is gone.
        String[] temp = CacheFiles.getTempDir().list();
        int done = reports(AbTestKeys.EVENT_DOWN_SUCCESS, null);
        DownloadManager.getInstance().refresh();
        // Waits for a further download success report and the temp dir back to its earlier size;
        // the transfer itself succeeds, only the md5 check fails.
        waitFor(() -> reports(AbTestKeys.EVENT_DOWN_SUCCESS, null) > done && CacheFiles.getTempDir().list().length == temp.length);
        // Exactly one more /files request: the refused archive.
        assertEquals(downloads + 5, server.requests("/files"));
        // The refused archive is not unpacked, and the stored URL stays the old one rather than
        // the "?v=2" one.
        assertFalse(new File(CacheFiles.getUnzipDir(), "ad_icon.png").exists());
        assertEquals(url, PreferenceStore.getString(context, AbTestKeys.PREF_KEY_URL));
    }
}
