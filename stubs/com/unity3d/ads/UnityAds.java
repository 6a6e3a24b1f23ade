/*
 * Stand-in for the Unity Ads SDK (3.x API), which is not part of this tree: only the members the
 * project calls. Its events come on the main looper; a show runs start (open), finish (close).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK, started once for a game id. A game here has the two placements every Unity Ads game
 * starts with, "video" and "rewardedVideo": each loads after the start and again after each show.
 * A shown ad is used up.
 */
public class UnityAds {
    public enum PlacementState { READY, WAITING }

    /**
     * Only COMPLETED here; the real SDK also finishes a show with SKIPPED or ERROR.
     */
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        if (gameId == null || gameId.isEmpty()) {
            main.post(() -> listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id"));
            return;
        }
        for (String placementId : PLACEMENTS) load(placementId);
    }

    public static boolean isReady(String placementId) { return ready.contains(placementId); }

    public static void show(Activity activity, String placementId) {
        if (listener == null) return;
        if (!ready.remove(placementId)) {
            main.post(() -> listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready"));
            return;
        }
        main.post(() -> listener.onUnityAdsStart(placementId));
        main.post(() -> {
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            load(placementId);
        });
    }

    private static void load(String placementId) {
        main.post(() -> {
            ready.add(placementId);
            listener.onUnityAdsReady(placementId);
        });
    }

    public static String getVersion() { return "3.4.8"; }
}
