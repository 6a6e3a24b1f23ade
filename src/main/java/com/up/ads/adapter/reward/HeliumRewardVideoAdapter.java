/*
 * Adapts a Helium rewarded ad to RewardVideoAdapter as one shared instance, offered only while
 * ConfigManager's newBiddingOpen flag is on. load checks the flag and config and answers at once
 * if a cached ad is ready. Otherwise it starts the SDK the first time and continues in loadAd,
 * which creates a new HeliumRewardedAd bound to rewardedAdListener. The listener reports the
 * winning bid price and the cache result through loadCallback from the latest load, and show,
 * close and reward events through the base class eventListener. The static initialized flag is
 * shared across the process and set true only after the SDK reports a successful start.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.config.ConfigManager;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.tool.utils.StringUtils;

import java.util.HashMap;

/**
 * Helium視頻广告
 */

public class HeliumRewardVideoAdapter extends RewardVideoAdapter {

    /**
     * Created once by getInstance under a class lock; every later call returns the same object,
     * which keeps the Activity passed on the first successful call.
     */
    private static HeliumRewardVideoAdapter instance;

    /**
     * 网络是否已初始化
     */
    public static boolean initialized = false;

    private HeliumRewardedAd rewardedAd;
    private LoadCallback loadCallback;
    private Activity activity;

    /**
     * Returns null when new bidding is off or the context is not an Activity; otherwise the shared
     * instance, whatever Activity later callers pass.
     */
    public static HeliumRewardVideoAdapter getInstance(Context context) {
        if (!ConfigManager.getInstance().newBiddingOpen) {
            return null;
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        if (instance == null) {
            synchronized (HeliumRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new HeliumRewardVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    private HeliumRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST_N.getName();
    }

    @Override
    public void load(final LoadCallback callback) {

        // The flag is checked again on every load, not only in getInstance, so an existing
        // instance stops loading while it is off.
        if (!ConfigManager.getInstance().newBiddingOpen) {
            LogHelper.cpLogW("HeliumRewardVideoAdapter not new_bidding_open, skip load");
            return;
        }

        if (config == null) {
            return;
        }

        // All three are required: the app id and signature start the SDK and the placement name
        // selects the ad in loadAd.
        if (TextUtils.isEmpty(config.appId)
                || TextUtils.isEmpty(config.appSignature)
                || TextUtils.isEmpty(config.placementName)) {
            LogHelper.w("HeliumRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // Kept in a field because the SDK start listener and rewardedAdListener answer later and
        // report to the callback of the latest load.
        loadCallback = callback;

        // A ready ad is reported immediately with no new request.
        if (initialized && isReady()) {
            super.onAdLoaded();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        } else {
            // Before a successful start the SDK is started and loading continues from
            // didInitialize; after it, a load goes straight to loadAd.
            if (!initialized) {
                HeliumSdk.start(activity, config.appId, config.appSignature, new HeliumSdk.HeliumSdkListener() {
                    @Override
                    public void didInitialize(Error error) {
                        // On a start error initialized stays false, so the next load calls
                        // HeliumSdk.start again.
                        if (error != null) {
                            LogHelper.d("Video init failed callback from " + getType());
                            if (loadCallback != null) {
                                loadCallback.onFailed(config.getKey(), "HeliumRewardVideoAdapter init failed, throwable: " + error.getMessage());
                            }
                            initialized = false;
                        } else {
                            LogHelper.d("Video inited callback from " + getType() + " didInitialize");
                            // COPPA is set only when both the child flag and the reportingEnabled
                            // config are true.
                            if (UPAdsSdk.isChild() && ConfigManager.getInstance().reportingEnabled) {
                                HeliumSdk.setSubjectToCoppa(true);
                            } else {
                                HeliumSdk.setSubjectToCoppa(false);
                            }

                            // GDPR subject and consent are always set together: both true when
                            // privacy info is accepted, both false otherwise.
                            if (AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity)) {
                                HeliumSdk.setSubjectToGDPR(true);
                                HeliumSdk.setUserHasGivenConsent(true);
                            } else {
                                HeliumSdk.setSubjectToGDPR(false);
                                HeliumSdk.setUserHasGivenConsent(false);
                            }

                            initialized = true;
                            loadAd();
                        }
                    }
                });
            } else {
                loadAd();
            }
        }
    }

    /**
     * Marks the load as started, forwards Activity lifecycle calls to the SDK, and replaces
     * rewardedAd with a new object bound to rewardedAdListener before asking it to load.
     */
    private void loadAd() {
        super.onLoadStarted();
        HeliumSdk.onCreate(activity);
        HeliumSdk.onStart(activity);
        HeliumSdk.onResume(activity);
        rewardedAd = new HeliumRewardedAd(config.placementName, rewardedAdListener);
        rewardedAd.load();
    }

    @Override
    public boolean isReady() {
        return (rewardedAd != null && rewardedAd.readyToShow());
    }

    @Override
    public void show() {
        if (isReady()) {
            // The same lifecycle calls made in loadAd are repeated right before showing.
            HeliumSdk.onCreate(activity);
            HeliumSdk.onStart(activity);
            HeliumSdk.onResume(activity);
            touch();
            rewardedAd.show();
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

    HeliumRewardedAdListener rewardedAdListener = new HeliumRewardedAdListener() {

        @Override
        public void didReceiveWinningBid(String placementName, HashMap<String, String> auctionInfo) {
            LogHelper.i("HeliumRewardVideoAdapter didReceiveWinningBid of " + placementName);
            for (String key : auctionInfo.keySet()) {
                LogHelper.i("key is " + key + " and value is " + auctionInfo.get(key));
            }
            String jsonStr = StringUtils.convertMapToJson(auctionInfo);
            // Stays -1 when the "price" entry is missing or not a number; for example a missing
            // entry makes parseDouble throw, and the bid is reported with price -1.
            double price = -1;
            try {
                price = Double.parseDouble(auctionInfo.get("price"));
            } catch (Throwable throwable) {
            }

            if (loadCallback != null) {
                loadCallback.onBid(config.getKey(), price, "", jsonStr);
            }
        }

        @Override
        public void didCache(String placementName, Error error) {
            // A non-null error means the ad could not be cached; either outcome goes to the latest
            // load callback under the config key.
            if (error != null) {
                LogHelper.d("Video load failed callback from " + getType());
                if (loadCallback != null) {
                    loadCallback.onFailed(config.getKey(), "HeliumRewardVideoAdapter failed with message: " + error.getMessage());
                }
            } else {
                LogHelper.d("Video loaded callback from " + getType());

                if (loadCallback != null) {
                    loadCallback.onLoaded(config.getKey());
                }
            }
        }

        @Override
        public void didShow(String placementName, Error error) {
            if (error != null) {
                LogHelper.w("HeliumRewardVideoAdapter failed to show with message: " + error.getMessage());
                if (eventListener != null) {
                    eventListener.onShowFailed("Helium Video callback with " + error.getMessage());
                }
            } else {
                LogHelper.d("Video opened callback from " + getType());
                if (eventListener != null) {
                    eventListener.onOpened();
                }
            }
        }

        @Override
        public void didClose(String placementName, Error error) {
            LogHelper.d("Video closed callback from " + getType());
            // A close error is only logged; eventListener.onClosed is called either way.
            if (error != null) {
                LogHelper.d("Video closed callback from " + getType() + " with error: " + error.getMessage());
            }
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void didReceiveReward(String placementName, String mediationTag) {
            LogHelper.d("Video rewarded callback from " + getType());
            if (eventListener != null) {
                eventListener.onRewarded();
            }
        }
    };
}
