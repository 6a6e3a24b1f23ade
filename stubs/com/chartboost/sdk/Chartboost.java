/*
 * Stand-in for the Chartboost SDK, which is not part of this tree: only the members the project
 * calls. A cache answers on the main looper; a show runs open, (reward,) close.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

/**
 * One session per app: started with an app id and signature, it caches one ad per location and
 * kind; a shown ad leaves the cache. Every event goes to the delegate set last.
 */
public class Chartboost {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>(), rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static boolean started, dataCollectionRestricted;

    public static void setDelegate(ChartboostDelegate d) { delegate = d; }

    public static void restrictDataCollection(Context context, boolean restrict) { dataCollectionRestricted = restrict; }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) return;
        started = true;
        main.post(() -> delegate.didInitialize());
    }

    /** The host activity's lifecycle, which the SDK follows to show its ads; nothing to do here. */
    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void cacheInterstitial(String location) {
        main.post(() -> {
            if (!started) {
                delegate.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
                return;
            }
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) { return interstitials.contains(location); }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) {
            main.post(() -> delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND));
            return;
        }
        main.post(() -> delegate.didDisplayInterstitial(location));
        main.post(() -> delegate.didCloseInterstitial(location));
    }

    public static void cacheRewardedVideo(String location) {
        main.post(() -> {
            if (!started) {
                delegate.didFailToLoadRewardedVideo(location, CBImpressionError.SESSION_NOT_STARTED);
                return;
            }
            rewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) { return rewardedVideos.contains(location); }

    /** Plays the video to its end; the reward is one unit. */
    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) {
            main.post(() -> delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND));
            return;
        }
        main.post(() -> delegate.didDisplayRewardedVideo(location));
        main.post(() -> delegate.didCompleteRewardedVideo(location, 1));
        main.post(() -> delegate.didCloseRewardedVideo(location));
    }

    public static String getSDKVersion() { return "8.0.3"; }
}
