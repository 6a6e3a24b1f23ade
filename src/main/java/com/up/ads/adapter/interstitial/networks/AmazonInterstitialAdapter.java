/*
 * Adapts an Amazon interstitial ad to the base interstitial adapter contract. `load` checks the
 * config, registers the app key and starts a request. On the first load it also creates one
 * `InterstitialAd` whose listener sends load results to the latest `LoadCallback` and dismissal to
 * `eventListener`. `isReady` gates `show`, and a `false` from `showAd` is reported as a show
 * failure. `destroy` detaches the listener and drops the ad, so the next `load` builds a fresh
 * one.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;

public class AmazonInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Created on the first `load` and reused by later loads until `destroy` sets it back to null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Replaced on each `load`; the listener reads this field rather than a captured parameter, so
     * results always go to the most recent caller.
     */
    private LoadCallback loadCallback;
    public static AmazonInterstitialAdapter  create(Context context) {
        return new AmazonInterstitialAdapter(context);
    }

    private AmazonInterstitialAdapter(Context context) {
    }

    @Override
    public String getType() {
        return AdNetwork.AMAZON.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // With no config, `load` returns silently and the callback is never invoked.
        if (this.config == null) {
            return;
        }

        // A missing app key only logs a warning; neither the callback nor `onLoadStarted` is
        // called.
        if (TextUtils.isEmpty(this.config.appKey)) {
            LogHelper.w("AmazonInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // The key is registered on every load, before any ad object is created or asked to load.
        AdRegistration.setAppKey(this.config.appKey);

        // The listener is attached only here, once per ad object, so repeated loads do not stack
        // listeners.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());

            interstitialAd.setListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties properties) {
                    LogHelper.d("Interstitial loaded callback from " + AmazonInterstitialAdapter.this.getType());
                    if (loadCallback != null) {
                        // The config key is what identifies this adapter to the loader in both
                        // success and failure reports.
                        loadCallback.onLoaded(AmazonInterstitialAdapter.this.config.getKey());
                    }
                }

                @Override
                public void onAdDismissed(Ad ad) {
                    LogHelper.d("Interstitial closed callback from " + AmazonInterstitialAdapter.this.getType());
                    if (eventListener != null) {
                        eventListener.onClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError error) {
                    LogHelper.d("Interstitial failed callback from " + AmazonInterstitialAdapter.this.getType());
                    if (loadCallback != null) {
                        loadCallback.onFailed(AmazonInterstitialAdapter.this.config.getKey(), "AmazonInterstitialAdapter failed with code: " + error.getCode() + " message: " + error.getMessage());
                    }
                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

            });

        }

        // The base-class hook runs before the request is sent.
        super.onLoadStarted();
        interstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // All three must hold: the ad exists, the SDK reports it loaded, and `AdSdkDetector`
        // reports the Amazon SDK as present; before the first load this returns false.
        if (interstitialAd != null && interstitialAd.isReady() && AdSdkDetector.isAmazonInstalled()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        if (isReady()) {
            // When not ready, `show` does nothing and notifies no one; only a `false` return from
            // `showAd` reaches `onShowFailed`.
            if (!interstitialAd.showAd()) {
                if (eventListener != null) {
                    eventListener.onShowFailed("Amazon Interstitial showAd return false");
                }
            }

        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is cleared before the reference is dropped, so late callbacks from the
            // old ad no longer reach this adapter.
            interstitialAd.setListener(null);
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
