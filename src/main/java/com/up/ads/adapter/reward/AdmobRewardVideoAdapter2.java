/*
 * Wraps an AdMob rewarded video ad behind the RewardVideoAdapter contract. load checks the config
 * and builds a request that asks for non-personalized ads when privacy info is not accepted. It
 * then posts the creation and loading of a new RewardedAd to TaskScheduler, and loadCallback sets
 * the isLoaded and isLoading flags and reports to the stored LoadCallback. show plays the ad only
 * while isReady holds, and rewardCallback forwards open, close, reward and show-failure events to
 * eventListener. Click tracking runs from open until 1500 ms after close, and the flags shared by
 * these callbacks decide whether load starts a new request and whether show does anything.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.click.AdClickerHelper;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.loader.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * admob新sdk 激励视频广告
 */
public class AdmobRewardVideoAdapter2 extends RewardVideoAdapter {

    /**
     * Replaced by each load that gets past the in-progress check; hasAd and getAd report it even
     * before its load finishes, while isReady also needs isLoaded.
     */
    private RewardedAd rewardedAd;
    /**
     * Set true only by onRewardedAdLoaded and cleared when a load starts, fails, or the ad opens
     * or closes, so a shown ad is not reported ready again.
     */
    private boolean isLoaded = false;
    private Activity activity;
    /**
     * Blocks overlapping requests: true from the moment a load is posted until the load callback
     * or the posted task's catch block clears it.
     */
    private boolean isLoading = false;
    /**
     * Holds the callback of the latest load call, including one that returns early because a load
     * is running, so the running request reports to the newest caller.
     */
    private LoadCallback callback;

    private AdmobRewardVideoAdapter2(Context context) {
        activity = (Activity) context;
    }

    /**
     * Returns null for any non-Activity context because the constructor casts it to Activity and
     * the SDK calls here take that Activity.
     */
    public static AdmobRewardVideoAdapter2 create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new AdmobRewardVideoAdapter2(context);
    }

    @Override
    public Object getAd() {
        return rewardedAd;
    }

    @Override
    public boolean hasAd() {
        return (getAd() != null);
    }

    @Override
    public String getType() {
        return AdNetwork.ADMOB_NEW.getName();
    }

    @Override
    public void load(final LoadCallback callback) {

        if (config == null) {
            return;
        }

        // Without an ad unit id the method returns before storing the callback or changing flags,
        // so the caller receives neither onLoaded nor onFailed.
        if (TextUtils.isEmpty(config.adUnitId)) {
            LogHelper.w("AdmobNewRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // Stored before the isLoading check so a repeated load while one is in flight redirects
        // the coming result to this callback instead of starting a second request.
        this.callback = callback;

        if (isLoading) {
            return;
        }

        Bundle extras = new Bundle();
        // Extras for the AdMob mediation adapter; "npa" set to "1" requests non-personalized ads
        // when the user has not accepted the privacy info.
        extras.putBoolean("_noRefresh", true);
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity)) {
            extras.putString("npa", "1");
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        final AdRequest loadRequest = builder.build();

        // The flags change before posting, so a second load arriving before the task runs sees
        // isLoading and returns.
        isLoaded = false;
        isLoading = true;
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(config.appId)) {
                        // The SDK is initialized with the app id only when one is configured; with
                        // an empty app id the load goes ahead without this call.
                        MobileAds.initialize(activity, config.appId);
                    }

                    // A fresh RewardedAd per load; onLoadStarted is recorded only after
                    // construction, so a constructor failure is not counted as a started load.
                    rewardedAd = new RewardedAd(activity, config.adUnitId);
                    AdmobRewardVideoAdapter2.super.onLoadStarted();
                    rewardedAd.loadAd(loadRequest, loadCallback);
                } catch (Throwable throwable) {
                    // The load is over, so a later load call starts a new request.
                    isLoading = false;
                    if (AdmobRewardVideoAdapter2.this.callback != null) {
                        AdmobRewardVideoAdapter2.this.callback.onFailed(config.getKey(), "AdmobNewRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // All three must hold: an ad object, a finished load not yet consumed by opening, and the
        // SDK detected as present.
        return rewardedAd != null && isLoaded && AdSdkDetector.isAdMobNewInstalled();
    }

    @Override
    public void show() {
        // Any exception while showing is swallowed, so such a failure produces no call to
        // eventListener.
        try {
            if (isReady()) {
                touch();
                rewardedAd.show(activity, rewardCallback);
            }
        } catch (Throwable e) {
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

    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            LogHelper.d("Video loaded callback from " + getType());
            // Clearing isLoading lets the next load call start a fresh request.
            isLoading = false;
            isLoaded = true;
            AdmobRewardVideoAdapter2.super.onAdLoaded();

            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Ad failed to load.
            LogHelper.d("Video failed callback from " + getType());
            isLoading = false;
            isLoaded = false;
            if (callback != null) {
                callback.onFailed(config.getKey(), "AdmobNewRewardVideoAdapter failed with code: " + errorCode);
            }
        }
    };

    RewardedAdCallback rewardCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            LogHelper.d("Video opened callback from " + getType());
            // Click tracking starts on open, since rewardCallback has no click event of its own.
            trackClick();
            // Cleared on open so isReady turns false while the ad is on screen and show cannot
            // play the same ad again.
            isLoaded = false;
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            LogHelper.d("Video closed callback from " + getType());
            isLoaded = false;
            if (eventListener != null) {
                eventListener.onClosed();
            }
            // Tracking stops 1500 ms after close rather than at once, so the listener set in
            // trackClick stays registered for that window.
            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdClickerHelper.stopTracking();
                }
            }, 1500);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // User earned reward.
            LogHelper.d("Video rewarded callback from " + getType());
            if (eventListener != null) {
                eventListener.onRewarded();
            }
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            // Ad failed to display
            LogHelper.w("Video open fail callback from " + getType());
            if (eventListener != null) {
                // The numeric error code is passed on in the message; isLoaded is left as it was.
                eventListener.onShowFailed("Admob_new Video callback with " + errorCode);
            }
        }
    };

    /**
     * Records the open time and registers a listener with AdClickerHelper; each detected click
     * notifies eventListener and sends a "_NEW_RDA_N_CLICK" report with the URL-encoded report
     * tag, the request id and the open-to-click delay.
     */
    private void trackClick() {
        final long openTime = System.currentTimeMillis();
        AdClickerHelper.startTracking(new AdClickerHelper.AdClickListener() {
            @Override
            public void onClick(long clickTime) {
                LogHelper.d("Video clicked by AdClickerHelper " + getType());
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
                // eventListener has already been told of the click, so an encoding or reporting
                // failure below is swallowed without affecting it.
                try {
                    HashMap<String, String> params = new HashMap<>();

                    if (config != null) {
                        params.put(AbTestKeys.REPORT_TAG, URLEncoder.encode(config.reportTag, AdsConstantKeys.URL_ENCODING));
                    }

                    params.put(AbTestKeys.TRACKING_KEY, getRequestId());
                    // Milliseconds from open to click; an ad opened at 10000 and clicked at 13500
                    // reports "3500".
                    params.put("__open_to_click", "" + (clickTime - openTime));
                    ReportManager.getInstance().event("_NEW_RDA_N_CLICK").params(params).send();
                } catch (Throwable e) {

                }
            }
        });
    }
}
