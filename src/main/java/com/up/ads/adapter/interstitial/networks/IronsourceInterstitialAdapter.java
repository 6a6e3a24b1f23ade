/*
 * Loads and shows ironSource demand-only interstitials, each picked by an instance id. Instances
 * can only be created from an `Activity`. The SDK is initialized once per process through a static
 * flag. Every `load` re-registers this adapter's listener with the SDK, so callbacks reach
 * whichever adapter loaded most recently. Load outcomes go to `loadCallback` under the key `name +
 * "_i_" + instance`. Open, close, click and show-failure events go through the static
 * `AdEventHolder` instead of the base `eventListener`. `setAdEventListener` and `destroy` write to
 * that shared holder.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.up.ads.adapter.AdEventHolder;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class IronsourceInterstitialAdapter extends BaseInterstitialAdapter {

    // The demand-only SDK is initialized once and shared by all instances.
    private static boolean initialized;

    /**
     * Returns null for any non-Activity context, so callers must check the result before using it.
     */
    public static IronsourceInterstitialAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        return new IronsourceInterstitialAdapter(context);
    }

    private Activity activity;
    /**
     * Set on each load, to the configured id or `"0"`; `isReady` and `show` use the value from the
     * latest load.
     */
    private String instanceId;
    private LoadCallback loadCallback;
    private IronsourceInterstitialAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getName();
    }


    @Override
    public void load(final LoadCallback callback) {
        if (this.config == null) {
            return;
        }

        if (TextUtils.isEmpty(this.config.appKey)) {
            LogHelper.w("IronsourceInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        if (TextUtils.isEmpty(this.config.instanceId)) {
            // With no configured instance id, the default instance `"0"` is requested.
            instanceId = "0";
        } else {
            instanceId = this.config.instanceId;
        }

        loadCallback = callback;
        // If the SDK is already initialized and this instance already holds an ad, success is
        // reported at once. In that case no new request is made and `onLoadStarted` is not called.
        // For example, with name `"is"` and instance `"3"`, the key reported is `"is_i_3"`.
        if (initialized && isReady()) {
            if (callback != null) {
                callback.onLoaded(config.name + "_i_" + instanceId);
            }
            return;
        }

        // Consent is pushed to the SDK on every load, before initialization and before the
        // request.
        IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
        // Re-registering makes the SDK call this adapter's listener, whose `loadCallback` was just
        // set above.
        IronSource.setISDemandOnlyInterstitialListener(demandOnlyListener);
        // The static flag makes `initISDemandOnly` run once per process, using the app key of the
        // first adapter that reaches this point.
        if (!initialized) {
            IronSource.initISDemandOnly(activity, config.appKey, IronSource.AD_UNIT.INTERSTITIAL);
            initialized = true;
        }
        super.onLoadStarted();
        IronSource.loadISDemandOnlyInterstitial(instanceId);
    }

    @Override
    public boolean isReady() {
        // Requires both the SDK's ready state for the current instance id and detection of the
        // ironSource SDK.
        return IronSource.isISDemandOnlyInterstitialReady(instanceId) && AdSdkDetector.isIronSourceInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            // `touch()` is called before the show request; nothing happens when the ad is not
            // ready.
            touch();
            IronSource.showISDemandOnlyInterstitial(instanceId);
        }
    }

    @Override
    public void destroy() {
        // This clears the static holder, so events for any other instance using it are no longer
        // delivered.
        AdEventHolder.setListener(null);
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        // The listener is stored in the shared holder instead of the base field, because the SDK
        // callbacks below read only the holder.
        AdEventHolder.setListener(listener);
    }

    ISDemandOnlyInterstitialListener demandOnlyListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdReady(String instance) {
            LogHelper.d("Interstitial loaded callback from " + IronsourceInterstitialAdapter.this.getType());
            if (loadCallback != null) {
                // The key uses the instance id that the SDK reports, not the field, so it names
                // the instance that actually loaded.
                loadCallback.onLoaded(IronsourceInterstitialAdapter.this.config.name + "_i_" + instance);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instance, IronSourceError error) {
            if (loadCallback != null) {
                // Logging happens only when a callback is registered.
                LogHelper.d("Interstitial failed callback from " + IronsourceInterstitialAdapter.this.getType());
                loadCallback.onFailed(IronsourceInterstitialAdapter.this.config.name + "_i_" + instance,  "IronsourceInterstitialAdapter failed with message: " + error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened(String instance) {
            LogHelper.d("Interstitial opened callback from " + IronsourceInterstitialAdapter.this.getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onOpened();
            }
        }

        @Override
        public void onInterstitialAdClosed(String instance) {
            LogHelper.d("Interstitial closed callback from " + IronsourceInterstitialAdapter.this.getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded(String instance) {
        }

        @Override
        public void onInterstitialAdShowFailed(String instance, IronSourceError error) {
            LogHelper.d("Interstitial open fail callback from " + IronsourceInterstitialAdapter.this.getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onShowFailed("Ironsource Interstitial callback with " + error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked(String instance) {
            LogHelper.d("Interstitial clicked callback from " + IronsourceInterstitialAdapter.this.getType());
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onAdClicked();
            }
        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
