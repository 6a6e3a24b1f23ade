/*
 * Drives the PlayableAds inner recommended reward ad. load() checks the appKey and queues loadAd()
 * on TaskScheduler, which initializes the SDK, creates the reward ad object once and requests an
 * ad. adListener passes the load result to the stored LoadCallback, and passes display, reward,
 * click and close events to the inherited eventListener. isReady() relies on the SDK object's own
 * isReady(), so the adapter keeps no load flags. destroy() only drops the listener and the
 * reference.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.TaskScheduler;

/**
 * Adapter for the inner PlayableAds recommended reward ad. A new instance is made per create
 * call, and the context argument is not used.
 */
public class PlayableInnerRewardAdapter extends RewardVideoAdapter {
    /**
     * Created on the first loadAd() and reused until destroy() clears it.
     */
    private PlayableRecommendedRewardAd recommendedRewardAd;
    private LoadCallback loadCallback;

    public static PlayableInnerRewardAdapter create(Context context) {
        return new PlayableInnerRewardAdapter();
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER.getName();
    }

    @Override
    public void load(final LoadCallback loadCallback) {
        // A null config or an empty appKey ends the call without any callback.
        if (config == null) return;
        if (TextUtils.isEmpty(config.appKey)) {
            LogHelper.w("PlayableInnerAdsRewardAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;
        // The SDK work runs in the scheduler task; any throwable there, from init or from load, is
        // reported as onFailed with its message.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayableInnerRewardAdapter.super.onLoadStarted();
                    loadAd();
                } catch (Throwable throwable) {
                    if (PlayableInnerRewardAdapter.this.loadCallback != null) {
                        PlayableInnerRewardAdapter.this.loadCallback.onFailed(config.getKey(),
                                "PlayableInnerAdsRewardAdapter failed with throwable: "
                                        + throwable.getMessage());
                    }
                }
            }
        });
    }

    private void loadAd() {
        // init runs on every load, not just the first, with the app key and the
        // UPAdsSdk.sIsIpForeign flag.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), config.appKey, UPAdsSdk.sIsIpForeign);
        if (recommendedRewardAd == null) {
            recommendedRewardAd = PlayableRecommendedAd.newRdAd();
        }
        // The listener is set before load() so the load result reaches this adapter.
        recommendedRewardAd.setAdListener(adListener);
        recommendedRewardAd.load();
    }

    @Override
    public boolean isReady() {
        return (recommendedRewardAd != null && recommendedRewardAd.isReady())
                && AdSdkDetector.isPlayableAdsInnerInstalled();
    }

    @Override
    public void show() {
        // Throwables from show() are swallowed and nothing is reported to eventListener; show()
        // here does not call touch().
        try {
            if (isReady()) {
                recommendedRewardAd.show();
            }
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void destroy() {
        // Only the listener and the reference are dropped, with no release call on the SDK object;
        // the next loadAd() then makes a new object.
        if (recommendedRewardAd != null) {
            recommendedRewardAd.setAdListener(null);
            recommendedRewardAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }


    PlayableRewardListener adListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            LogHelper.d("Video loaded callback from " + PlayableInnerRewardAdapter.this.getType());
            PlayableInnerRewardAdapter.super.onAdLoaded();
            if (PlayableInnerRewardAdapter.this.loadCallback != null) {
                PlayableInnerRewardAdapter.this.loadCallback
                        .onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Video failed callback from " + PlayableInnerRewardAdapter.this.getType());
            if (PlayableInnerRewardAdapter.this.loadCallback != null) {
                PlayableInnerRewardAdapter.this.loadCallback
                        .onFailed(config.getKey(), "PlayableInnerAdsRewardAdapter failed ");
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Video opened callback from " + PlayableInnerRewardAdapter.this.getType());
            if (PlayableInnerRewardAdapter.this.eventListener != null) {
                PlayableInnerRewardAdapter.this.eventListener.onOpened();
            }
        }

        @Override
        public void onAdReward() {
            LogHelper.d("Video rewarded callback from " + PlayableInnerRewardAdapter.this.getType());
            if (PlayableInnerRewardAdapter.this.eventListener != null) {
                PlayableInnerRewardAdapter.this.eventListener.onRewarded();
            }
        }

        @Override
        public void onAdNoReward(String msg) {

        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Video closed callback from " + PlayableInnerRewardAdapter.this.getType());
            if (PlayableInnerRewardAdapter.this.eventListener != null) {
                PlayableInnerRewardAdapter.this.eventListener.onClosed();
            }
        }

        @Override
        public void onAdClicked() {
            LogHelper.d("Video clicked callback from " + PlayableInnerRewardAdapter.this.getType());
            if (PlayableInnerRewardAdapter.this.eventListener != null) {
                PlayableInnerRewardAdapter.this.eventListener.onAdClicked();
            }
        }
    };
}
