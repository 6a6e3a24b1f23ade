/*
 * Adapts the in-house `InnerInterstitialAd` to the base interstitial adapter contract. Each `load`
 * validates the app id and ad unit id, builds a new ad object, wires a listener and starts
 * loading. The listener reports load success or failure to the callback passed to that load. It
 * forwards open, close and click events to `eventListener`. `show` displays the ad on the host
 * activity only when `isReady` is true, and `destroy` releases the ad and clears the field.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.tool.LogHelper;

public class InnerInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Rebuilt on every `load`; null before the first load and after `destroy`.
     */
    private InnerInterstitialAd innerAd;

    public static InnerInterstitialAdapter create(Context context) {
        return new InnerInterstitialAdapter(context);
    }

    private InnerInterstitialAdapter(Context context) {
    }

    @Override
    public String getType() {
        return AdNetwork.INNER.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        // With no config, `load` returns without calling the callback.
        if (this.config == null) {
            return;
        }

        // Both ids are required; if either is empty the load is abandoned after a warning, with no
        // callback.
        if (TextUtils.isEmpty(this.config.innerAppId) || TextUtils.isEmpty(this.config.innerAdUnitId)) {
            LogHelper.w("InnerInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        // Each call creates a fresh ad object, replacing whatever the field held from an earlier
        // load.
        innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
        innerAd.setAppId(this.config.innerAppId);
        innerAd.setAdUnitId(this.config.innerAdUnitId);

        // The anonymous listener captures the `callback` parameter directly, so each ad object
        // reports to the callback given with its own load.
        innerAd.setListener(new InnerInterstitialListener() {
            @Override
            public void onLoadFailed(int errorCode) {
                LogHelper.d("Interstitial failed callback from " + InnerInterstitialAdapter.this.getType());
                if (callback != null) {
                    // The failure message carries only the numeric error code from the inner ad.
                    callback.onFailed(InnerInterstitialAdapter.this.config.getKey(), "InnerInterstitialAdapter failed with code: " + errorCode);
                }
            }

            @Override
            public void onLoaded() {
                LogHelper.d("Interstitial loaded callback from " + InnerInterstitialAdapter.this.getType());
                if (callback != null) {
                    callback.onLoaded(InnerInterstitialAdapter.this.config.getKey());
                }
            }

            @Override
            public void onOpened() {
                LogHelper.d("Interstitial opened callback from " + InnerInterstitialAdapter.this.getType());
                if (eventListener != null) {
                    eventListener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                LogHelper.d("Interstitial closed callback from " + InnerInterstitialAdapter.this.getType());
                if (eventListener != null) {
                    eventListener.onClosed();
                }
            }

            @Override
            public void onClicked() {
                LogHelper.d("Interstitial clicked callback from " + InnerInterstitialAdapter.this.getType());
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }
        });
        // The base-class hook runs after the listener is attached and before the request is sent.
        super.onLoadStarted();
        innerAd.load();
    }

    @Override
    public boolean isReady() {
        // False when no ad has been built yet or the inner ad has not finished loading.
        if (innerAd != null && innerAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        if (isReady()) {
            // The activity comes from the base class's `getHostActivity`; nothing is reported when
            // the ad is not ready.
            innerAd.show(getHostActivity());
        }
    }

    @Override
    public void destroy() {
        if (innerAd != null) {
            // The ad is destroyed first, then unhooked and dropped, so `isReady` returns false
            // afterwards.
            innerAd.destroy();
            innerAd.setListener(null);
            innerAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
