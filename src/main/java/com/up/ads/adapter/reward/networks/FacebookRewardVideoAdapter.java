/*
 * Loads and shows an Audience Network rewarded video for config.placementId with the application
 * context. Each load initializes the network SDK if needed, replaces any earlier ad object with a
 * new one wired to adListener, and starts its load. adListener then reports the load to the
 * LoadCallback by the source's key and passes impression, click, reward and close to
 * eventListener.
 */
package com.up.ads.adapter.reward.networks;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.reward.RewardVideoAdapter;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;

/** Audience Network's rewarded video for one placement id ("platformId_id"). */
public class FacebookRewardVideoAdapter extends RewardVideoAdapter {
    private final Context context;
    private RewardedVideoAd rewardedVideoAd;
    private LoadCallback loadCallback;

    public static FacebookRewardVideoAdapter create(Context context) {
        // The application context is kept, so the adapter holds no activity.
        return new FacebookRewardVideoAdapter(context.getApplicationContext());
    }

    private FacebookRewardVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // Without a config or placement id, load returns and the callback is never called.
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.placementId)) {
            LogHelper.w("FacebookRewardVideoAdapter: the config lacks the placement id");
            return;
        }
        loadCallback = callback;
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
        // A new RewardedVideoAd is built for each load, so the previous one is destroyed first.
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
        rewardedVideoAd = new RewardedVideoAd(context, config.placementId);
        // The listener is attached before loadAd so the load's answer reaches it.
        rewardedVideoAd.setAdListener(adListener);
        onLoadStarted();
        rewardedVideoAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Ready only while an ad is loaded, has not been invalidated by the SDK, and the SDK is
        // detected in the app; false after destroy.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()
                && AdSdkDetector.isFacebookInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            touch();
            // show() returning false is reported as a show failure; a not-ready adapter does
            // nothing and reports nothing.
            if (!rewardedVideoAd.show() && eventListener != null) {
                eventListener.onShowFailed("Facebook rewarded video show returned false");
            }
        }
    }

    @Override
    public Object getAd() {
        // Null before the first load and after destroy; the base class's getRewardVideoAd and
        // getAdInstance return this.
        return rewardedVideoAd;
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    private final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            FacebookRewardVideoAdapter.this.onAdLoaded();
            if (loadCallback != null) loadCallback.onLoaded(config.getKey());
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (loadCallback != null) loadCallback.onFailed(config.getKey(), "Facebook rewarded video failed: " + error.getErrorMessage());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The impression is what counts as the ad opening.
            if (eventListener != null) eventListener.onOpened();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (eventListener != null) eventListener.onAdClicked();
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (eventListener != null) eventListener.onRewarded();
        }

        @Override
        public void onRewardedVideoClosed() {
            if (eventListener != null) eventListener.onClosed();
        }
    };
}
