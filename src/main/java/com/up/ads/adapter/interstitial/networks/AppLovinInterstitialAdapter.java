/*
 * Wraps the AppLovin SDK as an interstitial adapter. load picks an SDK instance and builds one
 * dialog per adapter, whose display and click listeners forward to eventListener. It then requests
 * an ad either for a zone or by interstitial size, keeps a received ad in loadedAd and tells
 * loadCallback of success or failure. show renders loadedAd through the dialog and clears it, so
 * every show needs a fresh load first. destroy detaches the listeners and drops both the dialog
 * and the stored ad.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

/**
 * @Description: Applovin插屏广告
 */

public class AppLovinInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Created on the first load that gets an SDK and reused by later loads; the listeners are
     * attached only when it is created.
     */
    private AppLovinInterstitialAdDialog adDialog;
    private Context context;
    private LoadCallback loadCallback;
    private String zoneId;
    private AppLovinAd loadedAd;

    /**
     * Each call returns a new adapter; the context is later used for the consent flag, the SDK
     * instance and the dialog.
     */
    public static AppLovinInterstitialAdapter create(Context context) {
        return new AppLovinInterstitialAdapter(context);
    }

    private AppLovinInterstitialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // Without config there is nothing to load and no callback is made, so config must be set
        // before load.
        if (config == null) {
            return;
        }
        this.loadCallback = callback;

        // Consent is passed on every load, before the SDK instance is fetched, so the SDK sees the
        // current privacy choice.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);

        String key = config.sdkKey;
        AppLovinSdk sdk = null;
        // An empty sdkKey falls back to the default SDK instance; a set key gets its own instance
        // with default settings.
        if (TextUtils.isEmpty(key)) {
            sdk = AppLovinSdk.getInstance(context);
        } else {
            sdk = AppLovinSdk.getInstance(key, new AppLovinSdkSettings(), context);
        }

        if (sdk != null) {
            if (adDialog == null) {
                adDialog = AppLovinInterstitialAd.create(sdk, context);
                adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        LogHelper.d("Interstitial opened callback from " + getType());
                        if (eventListener != null) {
                            eventListener.onOpened();
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        LogHelper.d("Interstitial closed callback from " + getType());
                        if (eventListener != null) {
                            eventListener.onClosed();
                        }
                    }
                });

                adDialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        LogHelper.d("Interstitial clicked callback from " + getType());
                        if (eventListener != null) {
                            eventListener.onAdClicked();
                        }
                    }
                });
            }

            // zoneId is refreshed on every load and chooses between the zone request and the
            // size-only request below.
            this.zoneId = config.zoneId;

            // Marked as started before either request is issued, so any listener callback comes
            // after this mark.
            super.onLoadStarted();
            if (TextUtils.isEmpty(zoneId)) {
                // Without a zone the request is made by interstitial size alone.
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

                    @Override
                    public void adReceived(AppLovinAd ad) {
                        LogHelper.d("Interstitial loaded callback from " + getType());
                        // no zone was requested, so any received ad is accepted
                        loadedAd = ad;
                        if (loadCallback != null) {
                            loadCallback.onLoaded(config.getKey());
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errCode) {
                        LogHelper.d("Interstitial failed callback from " + getType());
                        if (loadCallback != null) {
                            loadCallback.onFailed(config.getKey(), "ApplovinInterstitialAdapter failed  with code: " + errCode);
                        }
                    }
                });
            } else {
                sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        LogHelper.d("Interstitial loaded callback from " + getType());
                        // An ad whose zone differs from the requested one is dropped without
                        // calling loadCallback, so that load reports neither success nor failure.
                        if (!TextUtils.isEmpty(zoneId) && ad.getZoneId().equals(zoneId)) {
                            loadedAd = ad;
                            if (loadCallback != null) {
                                loadCallback.onLoaded(config.getKey());
                            }
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errCode) {
                        LogHelper.d("Interstitial failed callback from " + getType());
                        if (loadCallback != null) {
                            loadCallback.onFailed(config.getKey(), "ApplovinInterstitialAdapter failed  with code: " + errCode);
                        }
                    }
                });
            }
        } else {
            // No SDK instance means the load fails at once with a fixed message.
            if (loadCallback != null) {
                loadCallback.onFailed(config.getKey(), "ApplovinInterstitialAdapter failed  with message: sdk is null");
            }
        }

    }

    @Override
    public boolean isReady() {
        // Needs both a dialog and a received ad; a show uses the ad and destroy clears both, so a
        // new load is needed after either.
        return adDialog != null && loadedAd != null && AdSdkDetector.isAppLovinInstalled();
    }

    @Override
    public void show() {
        // Does nothing when isReady is false, for example after an earlier show already used up
        // loadedAd.
        if (!isReady()) {
            return;
        }

        touch();
        adDialog.showAndRender(loadedAd);
        // Clearing the ad makes isReady false until the next adReceived stores a new one.
        loadedAd = null;
    }

    @Override
    public void destroy() {
        // The listeners are removed before the dialog is dropped, so the released dialog no longer
        // forwards to eventListener; the next load builds a new dialog.
        if (adDialog != null) {
            adDialog.setAdClickListener(null);
            adDialog.setAdDisplayListener(null);
            adDialog = null;
        }
        loadedAd = null;
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
