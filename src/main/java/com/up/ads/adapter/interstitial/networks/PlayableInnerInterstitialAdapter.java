/*
 * Loads and shows a PlayableAds recommended interstitial. `load` checks the config and stores the
 * callback. It then posts SDK initialization and the ad request to `TaskScheduler`, and any
 * `Throwable` thrown there is reported as a load failure. One shared listener field sends load
 * outcomes to the latest `loadCallback`. The same listener forwards display, click and close
 * events to `eventListener`. The ad object is created on the first load, reused afterwards, and
 * dropped by `destroy`.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.TaskScheduler;

public class PlayableInnerInterstitialAdapter extends BaseInterstitialAdapter{

    /**
     * Written on each `load` before the task is posted, so both the task and the listener read the
     * latest caller's callback.
     */
    private LoadCallback loadCallback;
    private PlayableRecommendedInterstitialAd interstitialAd;

    public static PlayableInnerInterstitialAdapter create(Context context) {
        return new PlayableInnerInterstitialAdapter(context);
    }

    private PlayableInnerInterstitialAdapter(Context context) {
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER .getName();
    }


    @Override
    public void load(final LoadCallback callback) {
        if (this.config == null) {
            return;
        }

        // An empty app key stops the load after a warning, without calling the callback.
        if (TextUtils.isEmpty(this.config.appKey)) {
            LogHelper.w("PlayableInnerInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // The work runs later through the scheduler, so `load` returns before the SDK is
        // initialized or the ad is requested.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    initAndLoad();
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onFailed(PlayableInnerInterstitialAdapter.this.config.getKey(), "PlayableInnerInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });

    }

    private void initAndLoad() {

        // Initialization runs on every load, with the app key and the `UPAdsSdk.sIsIpForeign`
        // flag.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), this.config.appKey,  UPAdsSdk.sIsIpForeign);
        // The existing ad object is reused unless `destroy` cleared it.
        if (interstitialAd == null) {
            interstitialAd = PlayableRecommendedAd.newIlAd();
        }

        // The listener is attached on every load, because `destroy` detaches it.
        interstitialAd.setAdListener(this.adListener);
        // The base-class hook runs inside the posted task, right before the request.
        super.onLoadStarted();
        interstitialAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        // False before the first posted task has run, and whenever the SDK is not detected.
        if (interstitialAd != null && interstitialAd.isReady() && AdSdkDetector.isPlayableAdsInnerInstalled()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        if (isReady()) {
            // Nothing is shown or reported when the ad is not ready.
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached first so the discarded ad cannot call back into this
            // adapter.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    /**
     * A single listener instance serves every load; it reads `loadCallback` at call time rather
     * than capturing one.
     */
    PlayableAdListener adListener = new PlayableAdListener() {

        @Override
        public void onAdLoaded() {
            LogHelper.d("Interstitial loaded callback from " + PlayableInnerInterstitialAdapter.this.getType());
            if (loadCallback != null) {
                loadCallback.onLoaded(PlayableInnerInterstitialAdapter.this.config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Interstitial failed callback from " + PlayableInnerInterstitialAdapter.this.getType());
            if (loadCallback != null) {
                // The SDK gives no error details, so only a fixed message is reported with the
                // config key.
                loadCallback.onFailed(PlayableInnerInterstitialAdapter.this.config.getKey(), "PlayableInnerInterstitialAdapter failed ");
            }
        }

        @Override
        public void onAdClicked() {
            LogHelper.d("Interstitial clicked callback from " + PlayableInnerInterstitialAdapter.this.getType());
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Interstitial closed callback from " + PlayableInnerInterstitialAdapter.this.getType());
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Interstitial opened callback from " + PlayableInnerInterstitialAdapter.this.getType());
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }
    };
}
