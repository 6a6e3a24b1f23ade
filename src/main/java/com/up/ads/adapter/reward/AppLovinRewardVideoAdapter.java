/*
 * Wraps AppLovin's incentivized interstitial as a reward-video adapter. load sets the consent
 * flag, gets an SDK instance (keyed by sdkKey when one is given), creates an ad for the configured
 * zone or the default zone, and preloads it with loadListener. loadListener drops received ads
 * whose zone differs from this adapter's zone and reports the rest to the LoadCallback. show
 * passes displayListener and clickListener, which send open, close and click events to
 * eventListener. config must be set before load, and show works only once the SDK reports the ad
 * as ready to display.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class AppLovinRewardVideoAdapter extends RewardVideoAdapter {
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private LoadCallback loadCallback;
    private Context context;
    /**
     * Kept from the last load so loadListener can match received ads against it.
     */
    private String zoneId;

    public static AppLovinRewardVideoAdapter create(Context context) {
        return new AppLovinRewardVideoAdapter(context);
    }

    private AppLovinRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stays null until load creates the ad, and is null again after destroy.
     */
    @Override
    public Object getAdInstance() {
        return incentivizedInterstitial;
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        if (config == null) {
            return;
        }
        this.loadCallback = loadCallback;
        // Consent is set before the SDK instance is fetched, so the instance is created with the
        // current value.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
        AppLovinSdk applovinSdk = null;
        String key = config.sdkKey;
        // An empty sdkKey uses the context-only instance. Otherwise the instance is keyed by
        // sdkKey and gets fresh default settings.
        if (TextUtils.isEmpty(key)) {
            applovinSdk = AppLovinSdk.getInstance(context);
        } else {
            applovinSdk = AppLovinSdk.getInstance(key, new AppLovinSdkSettings(), context);
        }

        // A null SDK is reported at once as a failure. The other failure path, where create
        // returns null, reports nothing.
        if (applovinSdk != null) {
            this.zoneId = config.zoneId;
            // An empty zoneId creates a default-zone ad.
            if (TextUtils.isEmpty(this.zoneId)) {
                incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(applovinSdk);
            } else {
                incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(this.zoneId, applovinSdk);
            }
            if (incentivizedInterstitial != null) {
                super.onLoadStarted();
                // Preloading is asynchronous, and its result arrives through loadListener.
                incentivizedInterstitial.preload(loadListener);
            }
        } else {
            if (null != loadCallback) {
                loadCallback.onFailed(config.getKey(), "ApplovinRewardVideoAdapter failed  with message: sdk is null");
            }
        }
    }

    @Override
    public boolean isReady() {
        // All three must hold: a created ad, the SDK saying it is ready to display, and the SDK
        // being detected.
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay() && AdSdkDetector.isAppLovinInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            // touch runs before show, so it happens only for ads that actually get shown.
            super.touch();
            // placementId goes to the SDK. The video-playback and reward listeners are null, so
            // only display and click events reach eventListener.
            incentivizedInterstitial.show(context, config.placementId, null, null, displayListener, clickListener);
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped, and no SDK cleanup is called. isReady returns false
        // afterwards.
        if (incentivizedInterstitial != null) {
            incentivizedInterstitial = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LogHelper.d("Video loaded callback from " + getType());
            // A received ad counts when this adapter has no zone (the default-zone ad) or its zone
            // matches this adapter's zoneId, so ads for other zones sharing the SDK are ignored.
            if (TextUtils.isEmpty(zoneId) || appLovinAd.getZoneId().equals(zoneId)) {
                AppLovinRewardVideoAdapter.super.onAdLoaded();
                if (null != loadCallback) {
                    loadCallback.onLoaded(AppLovinRewardVideoAdapter.this.config.getKey());
                }
            }
        }

        // Failures are not filtered by zone, so any failed preload on this listener is reported
        // against this adapter's key.
        @Override
        public void failedToReceiveAd(int errorCode) {
            LogHelper.d("Video failed callback from " + getType());
            if (null != loadCallback) {
                loadCallback.onFailed(config.getKey(), "ApplovinRewardVideoAdapter failed with code: " + errorCode);
            }
        }
    };

    /**
     * Maps AppLovin's displayed and hidden events to eventListener's opened and closed.
     */
    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LogHelper.d("Video opened callback from " + getType());
            if (eventListener != null) {
                eventListener.onOpened();
            }

        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LogHelper.d("Video closed callback from " + getType());
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }
    };

    /**
     * Clicks are forwarded without any zone check.
     */
    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LogHelper.d("Video clicked callback from " + getType());
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }
    };
}
