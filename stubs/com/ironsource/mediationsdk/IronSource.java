/*
 * Stand-in for the ironSource SDK (demand-only mode), which is not part of this tree: only the
 * members the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK, started for an app key and its ad units. Interstitials load by instance id on request.
 * Rewarded videos load by themselves once their unit starts: the app's instance is the default
 * one, "0", and it loads again after each close. A shown ad is used up.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    /** The instance that rewarded videos load for. */
    static final String DEFAULT_INSTANCE = "0";

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> units = new HashSet<>();
    private static final Set<String> interstitialsReady = new HashSet<>(), videosReady = new HashSet<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener videoListener;
    private static boolean consent;

    /**
     * Stored but never read here; the real SDK passes consent on to its ad networks.
     */
    public static void setConsent(boolean value) { consent = value; }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) return;
        units.addAll(Arrays.asList(adUnits));
        if (units.contains(AD_UNIT.REWARDED_VIDEO)) loadVideo(DEFAULT_INSTANCE);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        main.post(() -> {
            if (!units.contains(AD_UNIT.INTERSTITIAL)) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, "interstitial unit not started"));
                }
                return;
            }
            interstitialsReady.add(instanceId);
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitialsReady.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        final ISDemandOnlyInterstitialListener l = interstitialListener;
        if (l == null) return;
        if (!interstitialsReady.remove(instanceId)) {
            main.post(() -> l.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ad to show")));
            return;
        }
        main.post(() -> {
            l.onInterstitialAdOpened(instanceId);
            l.onInterstitialAdShowSucceeded(instanceId);
        });
        main.post(() -> l.onInterstitialAdClosed(instanceId));
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        videoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return videosReady.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        final ISDemandOnlyRewardedVideoListener l = videoListener;
        if (l == null) return;
        if (!videosReady.remove(instanceId)) {
            main.post(() -> l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ad to show")));
            return;
        }
        main.post(() -> {
            l.onRewardedVideoAvailabilityChanged(instanceId, false);
            l.onRewardedVideoAdOpened(instanceId);
        });
        main.post(() -> l.onRewardedVideoAdRewarded(instanceId, new Placement("DefaultRewardedVideo")));
        main.post(() -> {
            l.onRewardedVideoAdClosed(instanceId);
            loadVideo(instanceId);
        });
    }

    private static void loadVideo(String instanceId) {
        main.post(() -> {
            videosReady.add(instanceId);
            if (videoListener != null) videoListener.onRewardedVideoAvailabilityChanged(instanceId, true);
        });
    }
}
