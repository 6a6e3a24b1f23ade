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
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.up.ads.abtest.AbTestManager;
import com.up.ads.adapter.AdEventHolder;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.config.ConfigManager;
import com.up.ads.config.PlacementConfig;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.loader.LoadCallback;
import com.up.ads.loader.LoadManager;
import com.up.ads.mediation.loader.AdLoaderFactory;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.unity.InterstitialManager;
import com.up.ads.unity.PolyProxy;
import com.up.ads.unity.RewardVideoManager;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.function.BooleanSupplier;

import servers.AdServer;

/** The interstitial and the rewarded video as the game's scripts run them. */
@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    private AdServer server;
    private Application app;
    private String placements;

    @Before
    public void newGame() throws Exception {
        // Each test is a new game. The SDK's static singletons, its context, the A/B state, the
        // loader cache and the event listener are reset through reflection, since statics outlive
        // a test.
        UPAdsSdk.sInitTimestamp = 0;
        for (Class<?> owner : new Class<?>[]{ConfigManager.class, LoadManager.class, InterstitialManager.class, RewardVideoManager.class}) {
            set(owner, "instance", null);
        }
        set(UPAdsSdk.class, "sContext", null);
        set(AbTestManager.class, "instance", null);
        set(AbTestManager.class, "gameAccountId", null);
        ((Map<?, ?>) get(AdLoaderFactory.class, "LOADERS")).clear();
        AdEventHolder.setListener(null);
        // The framework's clock (DateUtils reads it) shows the same day as the SDK's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start(app);
        // A copy of the server's placements, which tests rewrite. keepServerConfig writes it back
        // after each test.
        placements = server.placements.toString();
        // Gives the SDK a current activity, as the game's host would.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game starts the SDK, which fetches the config. */
    private static void start() throws InterruptedException {
        PolyProxy.initSDK("AdsManager");
        waitFor(() -> ConfigManager.getInstance().isCacheReady());
    }

    @After
    public void keepServerConfig() throws Exception {
        // Writes each saved placement back at its index, undoing changes made by sources() and
        // show_ad.
        JSONArray saved = new JSONArray(placements);
        for (int i = 0; i < saved.length(); i++) server.placements.put(i, saved.get(i));
    }

    /**
     * Static fields only, hence the null receiver.
     */
    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, its clock ahead of real time, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn moves the looper's clock 100 ms but sleeps only 10 ms of real time, so
            // delayed tasks run about ten times sooner. The 20 s limit is real time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Lets the looper run for a while of its clock. */
    private static void idle() throws InterruptedException {
        // 30 turns make 3 s of looper clock, about 0.3 s of real time.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** How many times the game was sent the event. */
    private static int sent(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The trailing "(" keeps one event from also counting another event whose name begins
            // with it.
            if (item.msg.startsWith("UnitySendMessage AdsManager." + event + "(")) count++;
        }
        return count;
    }

    /** The placement's sources on the ad server become these. */
    private void sources(String key, JSONObject... sources) throws Exception {
        for (int i = 0; i < server.placements.length(); i++) {
            JSONObject placement = server.placements.getJSONObject(i);
            // Replaces the sources of every placement with this key; the other placements keep
            // theirs.
            if (placement.getString("key").equals(key)) placement.put("sources", new JSONArray(sources));
        }
    }

    /** The player taps the ad as it opens: its network, which tells its events to AdEventHolder, tells the click. */
    private static void tapAdWhenOpened() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // Runs main-looper tasks one at a time instead of idling, so it stops as soon as the ad's
        // listener is set and before its opening is reported. With nothing scheduled, it sleeps
        // while background work goes on.
        while (AdEventHolder.getListener() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.getNextScheduledTaskTime().isZero()) Thread.sleep(5);
            else main.runOneTask();
        }
        final AdEventListener shown = AdEventHolder.getListener();
        // The wrapper makes opening also report a click. Only opened and closed are passed on to
        // the ad's listener.
        AdEventHolder.setListener(new AdEventListener() {
            @Override
            public void onOpened() {
                shown.onOpened();
                shown.onAdClicked();
            }

            @Override
            public void onClosed() {
                shown.onClosed();
            }
        });
    }

    private void showInterstitial() throws Exception {
        PolyProxy.loadInterstitial("race_end");
        waitFor(() -> sent(AbTestKeys.INTERSTITIAL_LOADED) > 0);
        assertTrue(PolyProxy.isInterstitialReady("race_end"));
        PolyProxy.showInterstitial("race_end");
        tapAdWhenOpened();
        waitFor(() -> sent(AbTestKeys.INTERSTITIAL_CLOSED) > 0);
    }

    /** Interstitial: load, ready, show: displayed, clicked, closed reach the game; then the tip, once a day. */
    @Test
    public void interstitialAndRemoveAdsTipOnceADay() throws Exception {
        start();
        showInterstitial();
        assertEquals(1, sent(AbTestKeys.INTERSTITIAL_DISPLAYED));
        assertEquals(1, sent(AbTestKeys.INTERSTITIAL_CLICKED));
        // The remove-ads tip is started after the first interstitial closes.
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(UPInterstitialDialogActivity.class.getName(), tip.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(UPInterstitialDialogActivity.class, tip).setup().get();
        assertEquals(app.getString(com.up.ads.R.string.ad_close_tip), ((TextView) dialog.findViewById(com.up.ads.R.id.ad_dialog_msg)).getText().toString());
        ((Button) dialog.findViewById(com.up.ads.R.id.ad_dialog_ok)).performClick();
        assertTrue(dialog.isFinishing());

        // Clears the log so sent() counts only the second show. On the same day that show starts
        // no tip.
        ShadowLog.clear();
        showInterstitial();
        assertEquals(1, sent(AbTestKeys.INTERSTITIAL_DISPLAYED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void showRewardVideo(boolean tap) throws Exception {
        PolyProxy.loadRewardVideo();
        waitFor(() -> sent(AbTestKeys.REWARD_LOADED) > 0);
        assertTrue(PolyProxy.isRewardVideoReady());
        PolyProxy.showRewardVideo("reward");
        if (tap) tapAdWhenOpened();
        waitFor(() -> sent(AbTestKeys.REWARD_CLOSED) > 0);
        assertEquals(1, sent(AbTestKeys.REWARD_DISPLAYED));
    }

    /** Rewarded video: load, ready, show: displayed, the reward (AdMob tells it, whatever the watch time), closed. */
    @Test
    public void rewardVideoRewardedByCallback() throws Exception {
        start();
        showRewardVideo(false);
        assertEquals(1, sent(AbTestKeys.REWARD_GIVEN));
        assertEquals(0, sent(AbTestKeys.REWARD_NOT_GIVEN));
    }

    /** A network that tells no reward gives it for the watch time: too short, no reward. */
    @Test
    public void rewardByWatchTime() throws Exception {
        sources("REWARDVIDEO_reward", new JSONObject().put("name", "adcolony").put("appKey", "adc_app").put("zoneIds", "vz1").put("zoneId", "vz1"));
        start();
        showRewardVideo(false);
        assertEquals(0, sent(AbTestKeys.REWARD_GIVEN));
        assertEquals(1, sent(AbTestKeys.REWARD_NOT_GIVEN));
    }

    /** With the account's A/B config asking for it, a tap on the video earns the reward. */
    @Test
    public void rewardByClick() throws Exception {
        sources("REWARDVIDEO_reward", new JSONObject().put("name", "chartboost").put("appId", "cb_app").put("appSignature", "cb_sig").put("placement", "Rewarded"));
        start();
        // Asks for the A/B config of account "player-7" and waits until it is cached, so the show
        // reads it.
        UPAdsSdk.initAbtConfigJson("player-7", false, 0, "", "en", -1, null);
        waitFor(() -> PreferenceStore.hasCache(app, AbTestKeys.ACCOUNT_CONFIG_KEY));
        // true: the player taps the video, and here the tap earns the reward.
        showRewardVideo(true);
        assertEquals(1, sent(AbTestKeys.REWARD_CLICKED));
        assertEquals(1, sent(AbTestKeys.REWARD_GIVEN));
    }

    /** Chartboost serves both the interstitial and the rewarded video; its SDK has one delegate. */
    private void chartboostForBoth() throws Exception {
        sources("REWARDVIDEO_reward", new JSONObject().put("name", "chartboost").put("appId", "cb_app").put("appSignature", "cb_sig").put("placement", "Rewarded"));
        sources("INTERSTITIAL_race_end", new JSONObject().put("name", "chartboost").put("appId", "cb_app").put("appSignature", "cb_sig")
                .put("placement", "Default").put("keyPrefix", "cb").put("key", "cb_Default"));
    }

    /** The interstitial loads, and later shows, after the rewarded video's adapter has used the SDK. */
    @Test
    public void chartboostInterstitialAfterVideo() throws Exception {
        chartboostForBoth();
        start();
        PolyProxy.loadRewardVideo();
        waitFor(() -> sent(AbTestKeys.REWARD_LOADED) > 0);
        PolyProxy.loadInterstitial("race_end");
        waitFor(() -> sent(AbTestKeys.INTERSTITIAL_LOADED) > 0);
        // Two rewarded shows with the log cleared between them, so showRewardVideo's check for one
        // displayed message holds for the second. The interstitial shows after both.
        showRewardVideo(false);
        ShadowLog.clear();
        showRewardVideo(false);
        showInterstitial();
    }

    /** With show_ad off the placement pays the reward and closes without playing a video. */
    @Test
    public void rewardWithoutShowWhenShowAdOff() throws Exception {
        for (int i = 0; i < server.placements.length(); i++) {
            if (server.placements.getJSONObject(i).getString("key").equals("REWARDVIDEO_reward")) server.placements.getJSONObject(i).put("show_ad", false);
        }
        start();
        // Shown without a load: with show_ad off, no ad is needed.
        PolyProxy.showRewardVideo("reward");
        waitFor(() -> sent(AbTestKeys.REWARD_CLOSED) > 0);
        assertEquals(1, sent(AbTestKeys.REWARD_GIVEN));
        assertEquals(0, sent(AbTestKeys.REWARD_DISPLAYED));
    }

    /** A show while an earlier one waits, within 15 s, is dropped, even once an ad is ready. */
    @Test
    public void secondShowWithin15sDropped() throws Exception {
        start();
        // This first show has no ad loaded, so it waits. idle() gives 3 s of looper clock, well
        // within the 15 s.
        PolyProxy.showRewardVideo("reward");
        idle();
        PolyProxy.loadRewardVideo();
        waitFor(() -> sent(AbTestKeys.REWARD_LOADED) > 0);
        // Dropped even though an ad is now ready: nothing is displayed and the ad stays ready.
        PolyProxy.showRewardVideo("reward");
        idle();
        assertEquals(0, sent(AbTestKeys.REWARD_DISPLAYED));
        assertTrue(PolyProxy.isRewardVideoReady());
    }

    /** The rewarded video loads after the Chartboost interstitial's adapter has used the SDK. */
    @Test
    public void chartboostVideoAfterInterstitial() throws Exception {
        chartboostForBoth();
        start();
        showInterstitial();
        showRewardVideo(false);
    }

    /** A source that fails to load gives way to the next one. */
    @Test
    public void failedSourceFallsBackToNext() throws Exception {
        // The first source's zoneId vz9 is not in its zoneIds vz1, so it fails to load. The same
        // source with vz1 loads in rewardByWatchTime.
        sources("REWARDVIDEO_reward",
                new JSONObject().put("name", "adcolony").put("appKey", "adc_app").put("zoneIds", "vz1").put("zoneId", "vz9"),
                new JSONObject().put("name", "facebook").put("placementId", "1234_reward"));
        start();
        PolyProxy.loadRewardVideo();
        waitFor(() -> sent(AbTestKeys.REWARD_LOADED) > 0);
        assertEquals(1, LoadManager.getInstance().getLoadedAds().size());
        // The loaded ad's key is the placement, the source's index and the network, here 1, the
        // second source.
        assertTrue(LoadManager.getInstance().getLoadedAds().containsKey("REWARDVIDEO_reward_1_facebook"));
        // The first source's failure is never reported to the game.
        assertFalse(sent(AbTestKeys.REWARD_LOAD_FAILED) > 0);
    }

    /** An AppLovin video of the SDK's default zone (the config gives no zone id) loads and plays. */
    @Test
    public void appLovinDefaultZoneVideo() throws Exception {
        sources("REWARDVIDEO_reward", new JSONObject().put("name", "applovin").put("sdkKey", "al_key"));
        start();
        showRewardVideo(false);
    }

    /** A load's answer goes to the callbacks that asked since the last answer, not again to earlier ones. */
    @Test
    public void loadAnswersOnlyItsOwnCallers() throws Exception {
        // A source that always fails, so every request gets an answer.
        sources("REWARDVIDEO_reward", new JSONObject().put("name", "adcolony").put("appKey", "adc_app").put("zoneIds", "vz1").put("zoneId", "vz9"));
        start();
        PlacementConfig config = ConfigManager.getInstance().getRewardVideoConfig("REWARDVIDEO_reward");
        AtomicIntegerArray answers = new AtomicIntegerArray(2);
        // Two requests for the same ad, made one after the other, each waiting for its own answer.
        for (int i = 0; i < 2; i++) {
            final int caller = i;
            LoadManager.getInstance().putAdToLoad(app, config.getSlot(), config.getAdInfos().get(0), new LoadCallback<AdInfo>() {
                @Override
                public void onLoaded(AdInfo info) {
                    answers.incrementAndGet(caller);
                }

                @Override
                public void onFailed(AdInfo info, String message) {
                    answers.incrementAndGet(caller);
                }
            });
            waitFor(() -> answers.get(caller) == 1);
        }
        // Gives any repeated answer time to reach the first caller.
        idle();
        // Exactly one answer: the second load's answer did not reach the first caller.
        assertEquals(1, answers.get(0));
    }

    /** A European user who has not answered is asked before the interstitial and the rewarded video play. */
    @Test
    public void showsAskFirstWhenConsentIsNeeded() throws Exception {
        // Set before start, so the SDK sees consent as needed from the beginning.
        PreferenceStore.putBoolean(app, AdsConstantKeys.GDPR_REQUIRED, true);
        start();
        PolyProxy.loadInterstitial("race_end");
        PolyProxy.loadRewardVideo();
        waitFor(() -> sent(AbTestKeys.INTERSTITIAL_LOADED) > 0 && sent(AbTestKeys.REWARD_LOADED) > 0);
        PolyProxy.showInterstitial("race_end");
        acceptNoticeBefore(AbTestKeys.INTERSTITIAL_DISPLAYED);
        waitFor(() -> sent(AbTestKeys.INTERSTITIAL_CLOSED) > 0);
        assertTrue(AccessPrivacyInfoManager.isPrivacyInfoAccepted(app));

        // Drops the activities started so far, so the next notice found is the rewarded video's.
        shadowOf(app).clearNextStartedActivities();
        // Resets the stored notice status, so the rewarded video asks again.
        PreferenceStore.putInt(app, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS, 0);
        PolyProxy.showRewardVideo("reward");
        acceptNoticeBefore(AbTestKeys.REWARD_DISPLAYED);
        waitFor(() -> sent(AbTestKeys.REWARD_CLOSED) > 0);
    }

    /** The privacy notice comes up and the ad waits for it; the player accepts. */
    private void acceptNoticeBefore(String displayed) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), notice.getComponent().getClassName());
        // The ad must wait while the notice is up: after 3 s of looper clock, nothing has been
        // displayed.
        idle();
        assertEquals(0, sent(displayed));
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, notice).setup();
        // The notice activity's dialog: its positive button accepts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
