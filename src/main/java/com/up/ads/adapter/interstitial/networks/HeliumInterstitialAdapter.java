/*
 * Loads and shows interstitials through the Helium bidding SDK, but only when new bidding is
 * enabled in ConfigManager and the adapter holds an Activity. A load made before the shared
 * HeliumRewardVideoAdapter.initialized flag is set starts the SDK with the app credentials. The
 * init callback applies the COPPA and GDPR flags and then requests an ad. Each request builds a
 * new HeliumInterstitialAd bound to the shared listener, which reports the winning bid, the cache
 * result, and show and close events to the LoadCallback and eventListener.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.reward.HeliumRewardVideoAdapter;
import com.up.ads.config.ConfigManager;
import com.up.ads.loader.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.tool.utils.StringUtils;

import java.util.HashMap;

public class HeliumInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Returns null when new bidding is off or the context is not an Activity, so the factory's
     * CHARTBOOST_N branch can yield null.
     */
    public static HeliumInterstitialAdapter create(Context context) {
        if (!ConfigManager.getInstance().newBiddingOpen) {
            return null;
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return new HeliumInterstitialAdapter(context);
    }

    private HeliumInterstitialAd interstitialAd;

    private LoadCallback loadCallback;
    private Activity hostActivity;

    private HeliumInterstitialAdapter(Context context) {
        hostActivity = (Activity) context;
    }

    /**
     * 广告平台类型
     */
    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST_N.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // The switch is read again at load time, so an adapter built while bidding was on skips
        // loading once bidding is off.
        if (!ConfigManager.getInstance().newBiddingOpen) {
            LogHelper.cpLogW("HeliumInterstitialAdapter not new_bidding_open, skip load");
            return;
        }
        if (null == config) {
            return;
        }

        // All three credentials are required here, unlike the Chartboost adapter, which defaults
        // an empty placement.
        if (TextUtils.isEmpty(config.appId)
                || TextUtils.isEmpty(config.appSignature)
                || TextUtils.isEmpty(config.placement)) {
            LogHelper.w("HeliumInterstitialAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }

        loadCallback = callback;
        // A ready ad on a started SDK is reported as loaded at once, without a new request.
        if (HeliumRewardVideoAdapter.initialized && isReady()) {
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        } else {
            if (!HeliumRewardVideoAdapter.initialized) {
                HeliumSdk.start(hostActivity, config.appId, config.appSignature, new HeliumSdk.HeliumSdkListener() {
                    @Override
                    public void didInitialize(Error error) {
                        // On init failure the shared flag is cleared, so the next load by either
                        // Helium adapter tries to start the SDK again.
                        if (error != null) {
                            LogHelper.d("Interstitial init failed callback from " + getType());
                            if (loadCallback != null) {
                                loadCallback.onFailed(config.getKey(), "HeliumInterstitialAdapter init failed, throwable: " + error.getMessage());
                            }
                            HeliumRewardVideoAdapter.initialized = false;
                        } else {

                            LogHelper.d("Interstitial inited callback from " + getType() + " didInitialize");

                            // COPPA applies only when the SDK reports the user as a child and
                            // reportingEnabled is set in config.
                            if (UPAdsSdk.isChild() && ConfigManager.getInstance().reportingEnabled) {
                                HeliumSdk.setSubjectToCoppa(true);
                            } else {
                                HeliumSdk.setSubjectToCoppa(false);
                            }

                            // Accepting the privacy notice sets both the GDPR subject flag and
                            // consent to true; otherwise both are false.
                            if (AccessPrivacyInfoManager.isPrivacyInfoAccepted(hostActivity)) {
                                HeliumSdk.setSubjectToGDPR(true);
                                HeliumSdk.setUserHasGivenConsent(true);
                            } else {
                                HeliumSdk.setSubjectToGDPR(false);
                                HeliumSdk.setUserHasGivenConsent(false);
                            }

                            HeliumRewardVideoAdapter.initialized = true;
                            loadInterstitial();
                        }
                    }
                });
            } else {
                loadInterstitial();
            }

        }
    }

    /**
     * Each call replaces interstitialAd with a new object, so an earlier cached but unshown ad can
     * no longer be reached through isReady or show.
     */
    private void  loadInterstitial() {
        super.onLoadStarted();

        HeliumSdk.onCreate(hostActivity);
        HeliumSdk.onStart(hostActivity);
        HeliumSdk.onResume(hostActivity);

        interstitialAd = new HeliumInterstitialAd(config.placement, listener);
        interstitialAd.load();
    }

    @Override
    public boolean isReady() {
        // Ready only when the current ad object reports it can be shown; no installed-SDK check is
        // made here.
        return interstitialAd != null && interstitialAd.readyToShow();
    }

    @Override
    public void show() {
        if (isReady()) {
            HeliumSdk.onCreate(hostActivity);
            HeliumSdk.onStart(hostActivity);
            HeliumSdk.onResume(hostActivity);

            touch();
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    HeliumInterstitialAdListener listener = new HeliumInterstitialAdListener() {
        @Override
        public void didReceiveWinningBid(String placementName, HashMap<String, String> auctionInfo) {
            LogHelper.i("HeliumInterstitialAdapter didReceiveWinningBid of " + placementName);
            for (String key :auctionInfo.keySet()) {
                LogHelper.i("key is " + key + " and value is " + auctionInfo.get(key));
            }
            // The whole auction map is also passed on as JSON, so the caller keeps every field and
            // not only the price.
            String originData = StringUtils.convertMapToJson(auctionInfo);
            // -1 marks an unknown price. If the price entry is absent, auctionInfo.get returns
            // null, parseDouble throws and the catch leaves -1; a value such as 1.25 parses to
            // 1.25.
            double price = -1.d;
            try {
                price = Double.parseDouble(auctionInfo.get("price"));
            } catch (Throwable throwable) {}
            String realcode = "";

            if (loadCallback != null) {
                loadCallback.onBid(config.getKey(), price, realcode, originData);
            }
        }

        @Override
        public void didCache(String placementName, Error error) {
            // A non-null error is a failed load; otherwise the placement is cached and the load is
            // reported as done.
            if (error != null) {
                LogHelper.d("Interstitial load failed callback from " + getType());
                if (loadCallback != null) {
                    loadCallback.onFailed(config.getKey(), "HeliumInterstitialAdapter failed with message: " + error.getMessage());
                }
            } else {
                LogHelper.d("Interstitial loaded callback from " + getType());
                if (loadCallback != null) {
                    loadCallback.onLoaded(config.getKey());
                }
            }
        }

        @Override
        public void didShow(String placementName, Error error) {
            // A show error reaches the listener as onShowFailed instead of onOpened.
            if (error != null) {
                LogHelper.w("HeliumInterstitialAdapter failed to show with message: " + error.getMessage());
                if (eventListener != null) {
                    eventListener.onShowFailed("Helium Interstitial callback with " + error.getMessage());
                }
            } else {
                LogHelper.d("Interstitial opened callback from " + getType());
                if (eventListener != null) {
                    eventListener.onOpened();
                }
            }
        }

        @Override
        public void didClose(String placementName, Error error) {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (error != null) {
                LogHelper.d("Interstitial closed callback from " + getType() + " with error: " + error.getMessage());
            }
            // Closed is reported even when the SDK passes an error, so each didClose gives the
            // caller exactly one close.
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

    };
}
