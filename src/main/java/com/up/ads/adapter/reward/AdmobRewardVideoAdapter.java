/*
 * Wraps the Google Mobile Ads rewarded video object in one shared adapter. load() checks the
 * config, builds an AdRequest and hands the SDK calls to TaskScheduler. The videoListener
 * callbacks then report the load result to the stored LoadCallback and playback events to the
 * inherited eventListener. The adLoading and adLoaded flags are shared by load(), isReady() and
 * the listener: load() sets adLoading, a load or failure callback clears it, and an open or close
 * clears adLoaded. show() does anything only once isReady() is true, which needs a finished load.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.TaskScheduler;

public class AdmobRewardVideoAdapter extends RewardVideoAdapter {
    private Context context;
    private static AdmobRewardVideoAdapter instance;
    private RewardedVideoAd rewardedVideoAd;
    private LoadCallback loadCallback;
    /**
     * True only between a load callback and the next open, close or failure; isReady() reads it
     * when called off the main thread.
     */
    private boolean adLoaded = false;
    /**
     * Set before the background task is queued and cleared by a load, a failure or a throwable, so
     * a load() call inside that window sends no second request.
     */
    private boolean adLoading = false;

    private AdmobRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lazily builds the one adapter under a class lock; the context from the first call is kept
     * and later arguments are ignored.
     */
    public static AdmobRewardVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdmobRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new AdmobRewardVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public Object getRewardVideoAd() {
        return rewardedVideoAd;
    }

    @Override
    public boolean hasAd() {
        // True as soon as the SDK object exists, even before or without a successful load;
        // isReady() is the check for a playable ad.
        return getRewardVideoAd() != null;
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB.getName();
    }

    @Override
    public void load(final LoadCallback loadCallback) {
        // A missing config returns without calling the callback, and an empty unitId only logs a
        // warning, so the caller gets no onFailed in either case.
        if (config == null) return;
        if (TextUtils.isEmpty(config.unitId)) {
            LogHelper.w("AdmobRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // The callback is stored before the adLoading check, so a call made while a request is in
        // flight replaces the callback that the pending result will go to.
        this.loadCallback = loadCallback;

        if (adLoading) return;
        Bundle extras = new Bundle();
        extras.putBoolean("_noRefresh", true);

        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)) {
            // When privacy info is not accepted, AdMob's npa=1 extra is added, which asks for
            // non-personalized ads.
            extras.putString("npa", "1");
        }

        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        final AdRequest request = builder.build();
        // The flags change before the task is queued, so from here isReady() reports false off the
        // main thread and repeat load() calls return early.
        adLoaded = false;
        adLoading = true;
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // MobileAds.initialize is called only when an appId is configured; otherwise
                    // the SDK is used as it already stands.
                    if (!TextUtils.isEmpty(config.appId))
                        MobileAds.initialize(UPAdsSdk.getContext(), config.appId);

                    // The SDK object is created once and reused for every later load, while the
                    // listener is reattached on each load.
                    if (rewardedVideoAd == null) {
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(UPAdsSdk.getContext());
                    }

                    rewardedVideoAd.setRewardedVideoAdListener(videoListener);

                    // The base class is told about the start right before the request is sent.
                    AdmobRewardVideoAdapter.super.onLoadStarted();
                    rewardedVideoAd.loadAd(config.unitId, request);
                } catch (Throwable throwable) {
                    // The load is over, so a later load() starts a new request.
                    adLoading = false;
                    if (AdmobRewardVideoAdapter.this.loadCallback != null) {
                        AdmobRewardVideoAdapter.this.loadCallback.onFailed(config.getKey(), "AdmobRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // On the main thread the ad's own isLoaded() is asked; elsewhere the adapter's adLoaded
        // flag, set by the load callback, stands in for it.
        if (TaskScheduler.isMainThread()) {
            return rewardedVideoAd != null && rewardedVideoAd.isLoaded() && AdSdkDetector.isAdMobInstalled();
        } else {
            return rewardedVideoAd != null && adLoaded && AdSdkDetector.isAdMobInstalled();
        }
    }

    @Override
    public void show() {
        // Nothing happens when no ad is ready; touch() is called only for an ad that is actually
        // shown.
        if (isReady()) {
            touch();
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        try {
            // Any throwable, including one from a null rewardedVideoAd, is swallowed; the field
            // keeps its reference, so hasAd() stays true afterwards.
            rewardedVideoAd.destroy(context);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }


    /**
     * Routes SDK callbacks: load outcomes go to the stored loadCallback and playback events to the
     * inherited eventListener, each only when that target is non-null.
     */
    RewardedVideoAdListener videoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LogHelper.d("Video loaded callback from " + AdmobRewardVideoAdapter.this.getType());
            AdmobRewardVideoAdapter.super.onAdLoaded();
            // The flags are updated before the callback runs, so a callback that at once asks
            // isReady() off the main thread already sees the ad as loaded.
            adLoaded = true;
            adLoading = false;
            if (AdmobRewardVideoAdapter.this.loadCallback != null) {
                AdmobRewardVideoAdapter.this.loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogHelper.d("Video opened callback from " + AdmobRewardVideoAdapter.this.getType());
            // Clearing adLoaded when the ad opens makes off-main-thread isReady() calls treat the
            // shown ad as used up until a new load finishes.
            adLoaded = false;
            if (AdmobRewardVideoAdapter.this.eventListener != null) {
                AdmobRewardVideoAdapter.this.eventListener.onOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogHelper.d("Video closed callback from " + AdmobRewardVideoAdapter.this.getType());
            adLoaded = false;
            if (AdmobRewardVideoAdapter.this.eventListener != null) {
                AdmobRewardVideoAdapter.this.eventListener.onClosed();
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            LogHelper.d("Video onRewarded callback from " + AdmobRewardVideoAdapter.this.getType());
            if (AdmobRewardVideoAdapter.this.eventListener != null) {
                AdmobRewardVideoAdapter.this.eventListener.onRewarded();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogHelper.d("Video clicked callback from " + AdmobRewardVideoAdapter.this.getType());
            if (AdmobRewardVideoAdapter.this.eventListener != null) {
                AdmobRewardVideoAdapter.this.eventListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int code) {
            // Both flags are reset, so the next load() sends a fresh request.
            adLoading = false;
            adLoaded = false;
            if (AdmobRewardVideoAdapter.this.loadCallback != null) {
                AdmobRewardVideoAdapter.this.loadCallback.onFailed(config.getKey(), "AdmobRewardVideoAdapter failed with code: " + code);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

}
