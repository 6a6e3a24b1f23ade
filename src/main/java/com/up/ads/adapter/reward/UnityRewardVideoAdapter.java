/*
 * Drives Unity Ads through its process-wide API for one placement. The first load records GDPR
 * consent, marks the SDK as initialized and starts initialization with this instance's listener.
 * Later loads only report success when the placement is already ready, because Unity fetches ads
 * itself after initialization. Playback events go through the static AdEventHolder and not through
 * eventListener, so the most recently set listener, from any instance, receives them. Load results
 * reach the loadCallback and config of the instance that ran initialize, since no later instance
 * registers a listener.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.up.ads.adapter.AdEventHolder;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class UnityRewardVideoAdapter extends RewardVideoAdapter {
    /**
     * Static, and set to true before initialize is called, so whatever its outcome, no later load
     * starts initialization again.
     */
    private static boolean initialized;
    private Activity activity;
    private LoadCallback loadCallback;

    /**
     * Non-Activity contexts give null, because the constructor casts the context and show needs an
     * Activity.
     */
    public static UnityRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new UnityRewardVideoAdapter(context);
    }

    private UnityRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.UNITY.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        if (config == null) {
            return;
        }
        // Both early returns leave loadCallback uncalled.
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.placementId)) {
            LogHelper.w("UnityRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;
        // Once initialized, Unity loads ads by itself; only a ready placement is reported
        if (initialized && isReady()) {
            super.onAdLoaded();
            if (null != loadCallback) {
                loadCallback.onLoaded(config.getKey());
            }
            return;
        }
        // Once initialized, an unready placement makes load return with no callback. Readiness
        // shows up later through onUnityAdsReady, but only on the listener of the initializing
        // instance.
        if (!initialized) {
            super.onLoadStarted();
            // Consent metadata is committed before initialize so the SDK sees it from the start.
            MetaData gdprConsentMetaData = new MetaData(activity);
            gdprConsentMetaData.set("gdpr.consent", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            gdprConsentMetaData.commit();
            initialized = true;
            super.onLoadStarted();
            UnityAds.initialize(activity, config.appId, listener);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of the SDK for this config's placement, so config must be set before
        // this is called.
        return UnityAds.isReady(config.placementId) && AdSdkDetector.isUnityInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            super.touch();
            UnityAds.show(this.activity, config.placementId);
        }
    }

    /**
     * The listener is stored in the static holder, not in eventListener. It is shared by every
     * instance, and the last one set wins.
     */
    @Override
    public void setAdEventListener(AdEventListener listener) {
        AdEventHolder.setListener(listener);
    }

    @Override
    public void destroy() {
        // Clearing the holder stops events for every instance, not only this one.
        AdEventHolder.setListener(null);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isPreloadSupported() {
        return true;
    }

    IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsClick(String placementId) {
            LogHelper.d("Video clicked callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onAdClicked();
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogHelper.d("Video opened callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onOpened();
            }
        }

        // Every finish state, whether completed, skipped or error, is reported as a close.
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            LogHelper.d("Video closed callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            // Unity calls this once for each placement that becomes ready, so one load can report
            // several keys.
            LogHelper.d("Video loaded callback from " + getType());
            UnityRewardVideoAdapter.super.onAdLoaded();
            if (null != loadCallback) {
                // The key reported is unitId joined to the ready placement with "_", e.g.
                // "u1_video"; it can differ from config.getKey().
                loadCallback.onLoaded(config.unitId + "_" + placementId);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            LogHelper.d("Video failed callback from " + getType());
            if (null != loadCallback) {
                // Errors are reported under config.getKey(), not under the unitId_placement form
                // used for successes.
                loadCallback.onFailed(config.getKey(), "UnityRewardVideoAdapter failed with code: " + error.toString());
            }
        }
    };

}
