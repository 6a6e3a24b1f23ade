/*
 * Loads and shows a Chartboost rewarded video through the SDK's static API, driven by the host
 * activity. A load checks the app id and signature, starts the SDK when the static initialized
 * flag is still false, and otherwise asks it to cache the location. The delegate turns the SDK's
 * answers into the load callback and into events for AdEventHolder's listener, and didInitialize
 * caches for the location the load set.
 */
package com.up.ads.adapter.reward.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.AdEventHolder;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.reward.RewardVideoAdapter;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

/**
 * Chartboost's rewarded video at one location (config.placement, "Default" when empty). The SDK
 * is started once per process, by this adapter or the interstitial one; its events go to the
 * static AdEventHolder.
 */
public class ChartboostRewardVideoAdapter extends RewardVideoAdapter {
    /** The SDK has been started and has initialized. */
    public static boolean initialized;

    private final Activity hostActivity;
    private LoadCallback loadCallback;
    private String location;

    public static ChartboostRewardVideoAdapter create(Context context) {
        // The Chartboost calls here all take an Activity, so any other context yields null and no
        // adapter.
        if (!(context instanceof Activity)) {
            return null;
        }
        return new ChartboostRewardVideoAdapter((Activity) context);
    }

    private ChartboostRewardVideoAdapter(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // Without a config, or without the app id or signature, load returns and the callback is
        // never called.
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appSignature)) {
            LogHelper.w("ChartboostRewardVideoAdapter: the config lacks the app id or signature");
            return;
        }
        // An empty or missing placement falls back to "Default"; isReady and show use the location
        // kept here.
        location = TextUtils.isEmpty(config.placement) ? "Default" : config.placement;
        loadCallback = callback;
        // Already started and with a video cached at this location: reports the load at once with
        // the source's key, skipping the lifecycle calls and the delegate.
        if (initialized && isReady()) {
            callback.onLoaded(config.getKey());
            return;
        }
        Chartboost.onCreate(hostActivity);
        Chartboost.onStart(hostActivity);
        Chartboost.onResume(hostActivity);
        onLoadStarted();
        // The SDK has one delegate, which the interstitial adapter may have taken since.
        Chartboost.setDelegate(delegate);
        if (initialized) {
            Chartboost.cacheRewardedVideo(location);
        } else {
            // Data collection is restricted whenever the privacy info has not been accepted; the
            // start then ends in didInitialize, which caches the location.
            Chartboost.restrictDataCollection(hostActivity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(hostActivity));
            Chartboost.startWithAppId(hostActivity, config.appId, config.appSignature);
        }
    }

    @Override
    public boolean isReady() {
        // A null location means no load has got past the config checks yet.
        return location != null && Chartboost.hasRewardedVideo(location) && AdSdkDetector.isChartboostInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            Chartboost.onResume(hostActivity);
            touch();
            Chartboost.showRewardedVideo(location);
        }
    }

    @Override
    public void setAdEventListener(AdEventListener l) {
        // The listener is static, so the last adapter to set it gets every Chartboost event, and
        // destroy clears it for all of them.
        AdEventHolder.setListener(l);
    }

    @Override
    public void destroy() {
        AdEventHolder.setListener(null);
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    private final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didInitialize() {
            // Set on the SDK's first start, so later loads go straight to cacheRewardedVideo.
            initialized = true;
            Chartboost.cacheRewardedVideo(location);
        }

        @Override
        public void didCacheRewardedVideo(String where) {
            onAdLoaded();
            if (loadCallback != null) loadCallback.onLoaded(config.getKey());
        }

        @Override
        public void didFailToLoadRewardedVideo(String where, CBError.CBImpressionError error) {
            if (loadCallback != null) loadCallback.onFailed(config.getKey(), "Chartboost rewarded video failed: " + error);
        }

        @Override
        public void didDisplayRewardedVideo(String where) {
            if (AdEventHolder.getListener() != null) AdEventHolder.getListener().onOpened();
        }

        @Override
        public void didClickRewardedVideo(String where) {
            if (AdEventHolder.getListener() != null) AdEventHolder.getListener().onAdClicked();
        }

        @Override
        public void didCompleteRewardedVideo(String where, int reward) {
            // The reward amount the SDK passes is not used; the listener is only told that the
            // reward was earned.
            if (AdEventHolder.getListener() != null) AdEventHolder.getListener().onRewarded();
        }

        @Override
        public void didCloseRewardedVideo(String where) {
            if (AdEventHolder.getListener() != null) AdEventHolder.getListener().onClosed();
        }
    };
}
