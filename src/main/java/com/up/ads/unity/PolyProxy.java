package com.up.ads.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPAdsSdk;
import com.up.ads.core.util.TaskScheduler;

/** The ads SDK's calls for the game's Unity scripts. */
public class PolyProxy extends BaseProxy {
    private static final String TAG = "PolyProxy";

    /** The game runs in the Unity player. */
    public static boolean isUnityGame() {
        return TaskScheduler.isClassAvailable("com.unity3d.player.UnityPlayer");
    }

    public static void unityLogi(String tag, String msg) {
        // Logs only when the SDK is debuggable. The caller's tag goes into the message, under this
        // class's tag.
        if (UPAdsSdk.isDebuggable()) Log.i(TAG, tag + " " + msg);
    }

    /**
     * Starts the SDK on the Unity player's activity; the zone is found by the SDK. The SDK's
     * events go to the named game object.
     */
    public static void initSDK(String gameObject) {
        // Takes the Unity player's current activity, so the Unity activity must already exist.
        init(UnityPlayer.currentActivity, gameObject, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
    }

    public static void loadInterstitial(String placeId) {
        interstitials().loadAd(placeId);
    }

    public static boolean isInterstitialReady(String placeId) {
        return interstitials().isReady(placeId);
    }

    public static void showInterstitial(String placeId) {
        interstitials().showAd(placeId);
    }

    /**
     * A rewarded video is loaded without a placement; only showing names one.
     */
    public static void loadRewardVideo() {
        rewardVideos().loadRewardAd();
    }

    public static boolean isRewardVideoReady() {
        return rewardVideos().isReady();
    }

    /** Shows the rewarded video for the game's placement. */
    public static void showRewardVideo(String placeId) {
        rewardVideos().showAd(placeId);
    }

    /** The interstitials' manager, on the game's activity, sending its events to the game. */
    private static InterstitialManager interstitials() {
        // Every call sets the current activity and callback on the shared manager again. A call
        // after init therefore always uses the latest activity.
        InterstitialManager manager = InterstitialManager.getInstance();
        manager.setActivity(sActivity);
        manager.setCallback(CALLBACK);
        return manager;
    }

    private static RewardVideoManager rewardVideos() {
        RewardVideoManager manager = RewardVideoManager.getInstance();
        manager.setActivity(sActivity);
        manager.setCallback(CALLBACK);
        return manager;
    }

    /** Shows the banner of the placement at the top (0) or the bottom (1) of the screen. */
    public static void showBanner(String placeId, int position) {
        // Creates the banner controller on first use.
        banner().showBanner(placeId, position);
    }

    public static void hideBanner(int position) {
        banner().hideBanner(position);
    }

    public static void removeBanner(String placeId) {
        banner().removeBanner(placeId);
    }

    /** Loads the icon of the placement and shows it at (x, y) in the size w x h, all in dp. */
    public static void loadIcon(int x, int y, int w, int h, int style, String placeId) {
        icons().loadIcon(x, y, w, h, style, placeId);
    }

    public static void removeIcon(String placeId) {
        icons().removeIcon(placeId);
    }

    private static IconAdManager icons() {
        // Same pattern as the other managers: activity and callback are refreshed on every call.
        IconAdManager manager = IconAdManager.getInstance();
        manager.setActivity(sActivity);
        manager.setCallback(CALLBACK);
        return manager;
    }
}
