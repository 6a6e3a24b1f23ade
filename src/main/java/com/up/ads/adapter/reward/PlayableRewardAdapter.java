/*
 * Connects the PlayableAds reward video SDK to RewardVideoAdapter. load() checks the appKey,
 * fetches the SDK object through PlayableRewardAd.getInstance, attaches adListener and requests an
 * ad on the calling thread. adListener passes the load result to the stored LoadCallback, and
 * passes display, reward, click and close events to the inherited eventListener. isReady() asks
 * the SDK object, and destroy() detaches, destroys and drops it.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;

/**
 * Adapter for PlayableAds reward video. A fresh adapter is made per create call, but the SDK
 * object comes from PlayableRewardAd.getInstance.
 */
public class PlayableRewardAdapter extends RewardVideoAdapter {
    private Context context;
    private PlayableRewardAd rewardAd;
    private LoadCallback loadCallback;

    public static PlayableRewardAdapter create(Context context) {
        return new PlayableRewardAdapter(context);
    }

    private PlayableRewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getName();
    }

    @Override
    public void load(final LoadCallback loadCallback) {
        // An invalid config returns with no callback, so the caller sees neither onLoaded nor
        // onFailed.
        if (config == null) return;
        if (TextUtils.isEmpty(config.appKey)) {
            LogHelper.w("PlayableAdsRewardAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;
        // The SDK object is fetched again on every load, using the context given at creation and
        // the sIsIpForeign flag, and the listener is reattached each time.
        rewardAd = PlayableRewardAd.getInstance(context, config.appKey,UPAdsSdk.sIsIpForeign);
        rewardAd.setAdListener(adListener);
        // SDK debug mode is on whenever the remote config's request time is greater than zero.
        rewardAd.setDebug(RemoteConfig.getInstance().getRequestTime() > 0);

        // The request runs on the caller's thread with no try/catch, so a throwable from the SDK
        // reaches the caller of load().
        super.onLoadStarted();
        rewardAd.load();

    }

    @Override
    public boolean isReady() {
        return (rewardAd != null && rewardAd.isReady())
                && AdSdkDetector.isPlayableAdsInstalled();
    }

    @Override
    public void show() {
        // Does nothing when not ready, and throwables from the SDK are swallowed without telling
        // eventListener; touch() is not called here.
        if (isReady()) {
            try {
                rewardAd.show();
            } catch (Throwable throwable) {

            }
        }
    }

    @Override
    public void destroy() {
        // Detaching the listener before destroy keeps late callbacks away, and nulling the field
        // keeps isReady() false until the next load().
        if (rewardAd !=null) {
            rewardAd.setAdListener(null);
            rewardAd.destroy();
            rewardAd = null;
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
            LogHelper.d("Video loaded callback from " + PlayableRewardAdapter.this.getType());
            PlayableRewardAdapter.super.onAdLoaded();
            if (PlayableRewardAdapter.this.loadCallback != null) {
                PlayableRewardAdapter.this.loadCallback
                        .onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Video failed callback from " + PlayableRewardAdapter.this.getType());
            if (PlayableRewardAdapter.this.loadCallback != null) {
                PlayableRewardAdapter.this.loadCallback
                        .onFailed(config.getKey(), "PlayableAdsRewardAdapter failed ");
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Video opened callback from " + PlayableRewardAdapter.this.getType());
            if (PlayableRewardAdapter.this.eventListener != null) {
                PlayableRewardAdapter.this.eventListener.onOpened();
            }
        }

        @Override
        public void onAdReward() {
            LogHelper.d("Video rewarded callback from " + PlayableRewardAdapter.this.getType());

            if (PlayableRewardAdapter.this.eventListener != null) {
                PlayableRewardAdapter.this.eventListener.onRewarded();
            }
        }

        @Override
        public void onAdNoReward(String msg) {

        }

        @Override
        public void onAdClosed() {

            LogHelper.d("Video closed callback from " + PlayableRewardAdapter.this.getType());
            if (PlayableRewardAdapter.this.eventListener != null) {
                PlayableRewardAdapter.this.eventListener.onClosed();
            }
        }

        @Override
        public void onAdClicked() {
            LogHelper.d("Video clicked callback from " + PlayableRewardAdapter.this.getType());
            if (PlayableRewardAdapter.this.eventListener != null) {
                PlayableRewardAdapter.this.eventListener.onAdClicked();
            }
        }
    };

}
