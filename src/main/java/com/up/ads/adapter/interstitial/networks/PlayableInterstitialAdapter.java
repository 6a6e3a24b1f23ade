/*
 * Adapts the playable interstitial SDK. load creates a fresh ad object for config.playableId,
 * attaches adListener and starts loading. adListener reports load results to loadCallback and
 * click, close and display events to eventListener. isReady defers to the SDK's own readiness, and
 * show applies cpApId from config just before showing.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;

/**
 * @Description: Playable插屏广告
 */
public class PlayableInterstitialAdapter extends BaseInterstitialAdapter {

    private PlayableInterstitialAd playableAd;
    private LoadCallback loadCallback;

    public static PlayableInterstitialAdapter create(Context context) {
        return new PlayableInterstitialAdapter(context);
    }

    /**
     * The context is not kept; the ad is built with the SDK's global context instead.
     */
    private PlayableInterstitialAdapter(Context context) {

    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (config == null) {
            return;
        }

        // An empty playableId is logged as bad config, and load returns without a callback.
        if (TextUtils.isEmpty(config.playableId)) {
            LogHelper.w("PlayableInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        loadCallback = callback;
        // Each load builds a new ad object and replaces the reference; sIsIpForeign is passed
        // through as given.
        playableAd = new PlayableInterstitialAd(UPAdsSdk.getContext(), config.playableId, UPAdsSdk.sIsIpForeign);
        playableAd.setAdListener(adListener);
        // Debug mode is on exactly when the remote config reports a request time above zero.
        playableAd.setDebug(RemoteConfig.getInstance().getRequestTime() > 0L);

        onLoadStarted();
        playableAd.load();

    }

    @Override
    public boolean isReady() {
        return playableAd != null && playableAd.isReady() && AdSdkDetector.isPlayableAdsInstalled();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        // cpApId is applied at show time, so the value from the current config is used.
        playableAd.setCpApId(config.cpApId);
        playableAd.show();

    }

    @Override
    public void destroy() {
        // The listener is cleared before the SDK object is destroyed, and a new load is needed
        // afterwards.
        if (playableAd != null) {
            playableAd.setAdListener(null);
            playableAd.destroy();
            playableAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    PlayableAdListener adListener = new PlayableAdListener() {
        @Override
        public void onAdLoaded() {
            LogHelper.d("Interstitial loaded callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Interstitial failed callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onFailed(config.getKey(), "PlayableInterstitialAdapter failed ");
            }
        }

        @Override
        public void onAdClicked() {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }
    };
}
