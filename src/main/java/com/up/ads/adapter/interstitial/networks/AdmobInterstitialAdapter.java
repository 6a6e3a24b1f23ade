/*
 * Wraps one Google Mobile Ads interstitial behind the BaseInterstitialAdapter contract. load
 * validates config and builds an AdRequest that asks for non-personalized ads when the privacy
 * notice has not been accepted. It then creates the InterstitialAd if needed and issues the
 * request through TaskScheduler. The shared adListener turns SDK callbacks into LoadCallback
 * results during loading and into eventListener events once shown; it also keeps the loaded flag
 * that isReady reads off the main thread. show fires only when isReady passes, and destroy
 * detaches the listener and drops the ad so a later load builds a new one.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.TaskScheduler;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {

    private InterstitialAd interstitialAd;
    /**
     * Set true only by onAdLoaded, and cleared on close, on open, on load failure and at each new
     * load, so it tracks whether the current request holds a fresh, unshown ad.
     */
    private boolean loaded = false;
    private LoadCallback loadCallback;
    /**
     * One listener is attached to the SDK ad before every load. It reports load results to the
     * latest loadCallback and display events to eventListener.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            LogHelper.d("Interstitial closed callback from " + getType());
            super.onAdClosed();
            loaded = false;
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LogHelper.d("Interstitial failed callback from " + getType());
            super.onAdFailedToLoad(errorCode);
            loaded = false;
            if (loadCallback != null) {
                loadCallback.onFailed(config.getKey(), "AdmobInterstitialAdapter failed with code: " + errorCode);
            }
        }

        @Override
        public void onAdLeftApplication() {
            LogHelper.d("Interstitial clicked callback from " + getType());
            super.onAdLeftApplication();
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onAdOpened() {
            LogHelper.d("Interstitial opened callback from " + getType());
            super.onAdOpened();
            loaded = false;
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }

        @Override
        public void onAdLoaded() {
            LogHelper.d("Interstitial loaded callback from " + getType());
            super.onAdLoaded();
            loaded = true;
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }
    };

    public static AdmobInterstitialAdapter create(Context context) {
        return new AdmobInterstitialAdapter(context);
    }

    /**
     * The context is ignored; load builds the SDK ad from UPAdsSdk.getContext() instead.
     */
    private AdmobInterstitialAdapter(Context context) {

    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    /**
     * True as soon as an InterstitialAd object exists, whether or not it has finished loading;
     * isReady is the load-state check.
     */
    @Override
    public boolean hasAd() {
        return getAd() != null;
    }

    /**
     * 广告平台类型
     */
    @Override
    public String getType() {
        return AdNetwork.ADMOB.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // With no config, or with an empty ad unit id, load returns silently and the callback is
        // never invoked.
        if (null == config) {
            return;
        }

        if (TextUtils.isEmpty(config.adUnitId)) {
            LogHelper.w("AdmobInterstitialAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }

        loadCallback = callback;
        Bundle extras = new Bundle();
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) {
            // The npa extra marks the request as non-personalized for the AdMob mediation adapter.
            extras.putString("npa", "1");
        }
        final AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


        if (!TextUtils.isEmpty(config.appId)) {
            MobileAds.initialize(UPAdsSdk.getContext(), config.appId);
        }

        // The ad object is reused across loads, so its ad unit id is fixed by the config seen at
        // the first load after creation or destroy.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setAdUnitId(config.adUnitId);
        }

        loaded = false;
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd.setAdListener(adListener);
                    AdmobInterstitialAdapter.super.onLoadStarted();
                    interstitialAd.loadAd(request);
                } catch (Throwable e) {
                    // Only exceptions thrown while starting the request land here. They are
                    // reported to the callback argument, which is the same object stored in
                    // loadCallback.
                    if (callback != null) {
                        callback.onFailed(config.getKey(), "AdmobInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });

    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // 主线程直接查询 SDK 状态，其他线程使用回调记录的加载状态
        if (TaskScheduler.isMainThread()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                ready = true;
            }
        } else {
            if (interstitialAd != null && loaded) {
                ready = true;
            }
        }
        // Even a loaded ad counts as not ready if the AdMob SDK is no longer detected.
        ready = ready && AdSdkDetector.isAdMobInstalled();
        return ready;
    }

    @Override
    public void show() {
        if (isReady()) {
            touch();
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // Clearing the listener first keeps late SDK callbacks from reaching this adapter's
        // callbacks after the ad is released.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
