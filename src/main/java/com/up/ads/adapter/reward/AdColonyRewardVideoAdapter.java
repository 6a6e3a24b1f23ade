/*
 * Adapts AdColony's interstitial API to the reward-video adapter contract. load checks the config,
 * configures the SDK once per process for every listed zone, then requests an ad for a single zone
 * through the shared listener. The listener keeps the filled ad, reports load results to the
 * stored LoadCallback, and passes open, close and click events to the base class's eventListener.
 * show plays the ad only when isReady sees an unexpired ad and a detected SDK, and destroy
 * releases that ad. config must be set before load, and show does nothing until onRequestFilled
 * has run.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class AdColonyRewardVideoAdapter extends RewardVideoAdapter {
    /**
     * Static, so it is shared by every instance. It holds what configure returned, so a failed
     * configure is tried again on the next load.
     */
    private static boolean configured;
    private Activity activity;
    private LoadCallback loadCallback;
    private AdColonyInterstitial adInterstitial;

    /**
     * Non-Activity contexts give null, because the constructor casts the context to Activity and
     * configure needs that activity.
     */
    public static AdColonyRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new AdColonyRewardVideoAdapter(context);
    }

    public AdColonyRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.ADCOLONY.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        // Both early returns leave loadCallback uncalled, so the caller gets neither a load nor a
        // failure.
        if (config == null) {
            return;
        }
        // zoneIds is the comma list handed to configure, and zoneId is the one zone that gets
        // requested. All three values must be non-empty.
        if (TextUtils.isEmpty(config.zoneIds) || TextUtils.isEmpty(config.appKey) || TextUtils.isEmpty(config.zoneId)) {
            LogHelper.w("AdcolonyRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // The callback is stored before the asynchronous request so the listener can report to it.
        this.loadCallback = loadCallback;

        // The SDK is configured once for all zones listed in the config
        if (!configured) {
            // The consent string is "1" when privacy info was accepted and "0" otherwise. The
            // GDPR-required flag comes from saved preferences.
            AdColonyAppOptions clOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity) ? "1" : "0")
                    .setGDPRRequired(PreferenceStore.getBoolean(activity, AdsConstantKeys.GDPR_REQUIRED));
            // For example, "z1,z2" becomes ["z1","z2"]. Nothing is trimmed, so spaces around the
            // commas stay inside the ids.
            String[] zones = config.zoneIds.split(",");
            configured = AdColony.configure(activity, clOptions, config.appKey, zones);
        }

        AdColonyAdOptions options = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);
        // The start is recorded before the request so it comes ahead of any fill callback.
        super.onLoadStarted();
        AdColony.requestInterstitial(config.zoneId, listener, options);
    }


    @Override
    public boolean isReady() {
        // A filled ad can expire later, so readiness is checked again on each call instead of
        // being cached.
        return adInterstitial != null && !adInterstitial.isExpired() && AdSdkDetector.isAdColonyInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            // A false return is reported as a show failure. When the ad is not ready, show returns
            // with no callback at all.
            if (!adInterstitial.show()) {
                if (eventListener != null) {
                    eventListener.onShowFailed("Adcolony Video show return false");
                }
            }
        }
    }

    @Override
    public void destroy() {
        // The ad is destroyed and detached from the listener, and the reference is cleared so
        // isReady returns false afterwards.
        if (adInterstitial != null) {
            adInterstitial.destroy();
            adInterstitial.setListener(null);
            adInterstitial = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }


    /**
     * Created together with the instance and reused for every request this adapter makes.
     */
    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LogHelper.d("Video loaded callback from " + getType());
            // The ad is stored before onAdLoaded so isReady is already true when the load
            // notifications run.
            adInterstitial = ad;
            AdColonyRewardVideoAdapter.super.onAdLoaded();
            if (null != loadCallback) {
                loadCallback.onLoaded(AdColonyRewardVideoAdapter.this.config.getKey());
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogHelper.d("Video failed callback from " + getType());
            // These super calls go to the listener's own default implementations, not to the
            // adapter's superclass.
            super.onRequestNotFilled(zone);
            if (null != loadCallback) {
                loadCallback.onFailed(AdColonyRewardVideoAdapter.this.config.getKey(), "AdcolonyRewardVideoAdapter failed ");
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogHelper.d("Video opened callback from " + getType());
            super.onOpened(ad);
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogHelper.d("Video closed callback from " + getType());
            super.onClosed(ad);
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogHelper.d("Video clicked callback from " + getType());
            super.onClicked(ad);
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }
    };
}
