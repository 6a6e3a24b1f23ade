/*
 * Adapts an IronSource demand-only rewarded video to RewardVideoAdapter, addressing the ad by the
 * configured instance id or "0" by default. load reports an already available ad at once.
 * Otherwise, only the first time in the process, it sets consent, registers videoListener and
 * initializes the SDK, after which availability changes deliver the load result. Event listeners
 * are kept in AdEventHolder rather than the base class field, so videoListener forwards events to
 * whichever listener was last stored there.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.up.ads.adapter.AdEventHolder;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.loader.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

/**
 * ironsource  视频广告
 */

public class IronSourceRewardVideoAdapter extends RewardVideoAdapter {

    private Activity activity;

    /**
     * Static, so the SDK is initialized once per process; later loads that find no available ad
     * return without further calls.
     */
    private static boolean initialized = false;

    private String instanceId;
    /**
     * True from initialization until the first availability change, so a report of no availability
     * counts as a failure only during that first load.
     */
    private boolean isLoading = false;
    private LoadCallback callback;

    public IronSourceRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    public static IronSourceRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new IronSourceRewardVideoAdapter(context);
    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if (config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.appKey)) {
            LogHelper.w("IronsourceRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // A config with no instance id falls back to "0".
        if (TextUtils.isEmpty(config.instanceId)) {
            instanceId = "0";
        } else {
            instanceId = config.instanceId;
        }

        // videoListener reads this field, so later availability changes go to the callback of the
        // latest load.
        this.callback = callback;
        // A ready cached ad is reported at once, under the key of the availability callbacks.
        if (initialized && isReady()) {
            super.onAdLoaded();
            if (callback != null) {
                // The result key is the network name, "_r_" and the instance id; instance id "3"
                // gives the IRONSOURCE name followed by "_r_3".
                callback.onLoaded(AdNetwork.IRONSOURCE.getName() + "_r_" + instanceId);
            }
        } else {
            if (!initialized) {
                isLoading = true;
                super.onLoadStarted();
                // Consent is set before initialization, from the current privacy acceptance.
                IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                IronSource.setISDemandOnlyRewardedVideoListener(videoListener);
                IronSource.initISDemandOnly(activity, config.appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                // Set right after the init call, before any result arrives, so a second load in
                // the meantime neither initializes again nor reports.
                initialized = true;
            }
        }
    }

    @Override
    public boolean isReady() {
        // Asks the SDK about the instance id chosen by the latest load, and also needs the SDK to
        // be detected as present.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)
                && AdSdkDetector.isIronSourceInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            touch();
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        }
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        // Stored in AdEventHolder instead of the base field because videoListener reads the
        // listener from there.
        AdEventHolder.setListener(listener);
    }

    @Override
    public void destroy() {
        // Clearing the holder means events arriving after destroy reach no listener.
        AdEventHolder.setListener(null);
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    ISDemandOnlyRewardedVideoListener videoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            LogHelper.d("Video opened callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            LogHelper.d("Video closed callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }

        // Serves as the load result: each change to available reports onLoaded, while a change to
        // unavailable reports onFailed only while isLoading is set.
        @Override
        public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
            if (available) {
                LogHelper.d("Video loaded callback from " + getType());
                isLoading = false;
                IronSourceRewardVideoAdapter.super.onAdLoaded();

                if (callback != null) {
                    callback.onLoaded(AdNetwork.IRONSOURCE.getName() + "_r_" + instanceId);
                }
            }

            if (isLoading && !available) {
                LogHelper.d("Video failed callback from " + getType());
                isLoading = false;
                if (callback != null) {
                    callback.onFailed(AdNetwork.IRONSOURCE.getName() + "_r_" + instanceId, "IronsourceRewardVideoAdapter failed ");
                }
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            LogHelper.d("Video open fail callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onShowFailed("Ironsource Video callback with " + error.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
            LogHelper.d("Video clicked callback from " + getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
        }
    };
}
