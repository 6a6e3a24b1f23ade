/*
 * Drives Chartboost interstitials through the Chartboost SDK's static API, tied to the Activity
 * the adapter was created with. load starts the SDK unless the
 * ChartboostRewardVideoAdapter.initialized flag, shared with the reward adapter, is already set.
 * It then installs this adapter's delegate, forwards the Activity lifecycle calls and asks the SDK
 * to cache an interstitial at the stored location. The delegate turns SDK cache results into
 * LoadCallback results, and turns display, click and close events into calls on the listener held
 * by AdEventHolder rather than on the per-instance eventListener. show reinstalls the delegate and
 * shows at the same location that load cached.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.AdEventHolder;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.reward.networks.ChartboostRewardVideoAdapter;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class ChartboostInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Returns null unless the context is an Activity, because the SDK calls here all take the host
     * Activity.
     */
    public static ChartboostInterstitialAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new ChartboostInterstitialAdapter(context);
    }

    private LoadCallback loadCallback;

    private Activity hostActivity;

    /**
     * Placement captured by load and used by isReady, show and the delegate's didInitialize. It
     * stays null until the first load passes validation.
     */
    private String location;

    private ChartboostInterstitialAdapter(Context context) {
        hostActivity = (Activity) context;
    }

    /**
     * 广告平台类型
     */
    @Override
    public String getType() {
        return AdNetwork.CHARTBOOST.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (null == config) {
            return;
        }

        if (TextUtils.isEmpty(config.appId)
                || TextUtils.isEmpty(config.appSignature)) {
            LogHelper.w("ChartboostInterstitialAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }

        // An empty placement is rewritten on the shared config object itself, so later readers of
        // config.placement also see Default.
        if (TextUtils.isEmpty(config.placement)) {
            config.placement = "Default";
        }
        // The location is kept: the wrapper stamps its own placement on the config before a show.
        location = config.placement;
        loadCallback = callback;
        // Fast path: if the SDK is already started and an interstitial is cached for this
        // location, load reports success at once without a new cache request.
        if (ChartboostRewardVideoAdapter.initialized && isReady()) {
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        } else {
            // The SDK has one delegate: this adapter's is installed for its own cache answer, even
            // when the reward adapter started the SDK. Data restriction and start are applied once.
            Chartboost.setDelegate(delegate);
            if (!ChartboostRewardVideoAdapter.initialized) {
                Chartboost.restrictDataCollection(hostActivity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(hostActivity));
                Chartboost.startWithAppId(hostActivity, config.appId, config.appSignature);
            }
            // Lifecycle calls for hostActivity run on every slow-path load, whether or not this
            // call started the SDK.
            Chartboost.onCreate(hostActivity);
            Chartboost.onStart(hostActivity);
            Chartboost.onResume(hostActivity);

            super.onLoadStarted();
            // If the SDK has not finished starting, didInitialize issues the same cache request
            // again once it does.
            Chartboost.cacheInterstitial(location);

            Chartboost.onCreate(hostActivity);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK's cache for this location, not from a flag in the adapter,
        // so an interstitial cached by any caller at the same location counts.
        return Chartboost.hasInterstitial(location) && AdSdkDetector.isChartboostInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            Chartboost.onCreate(hostActivity);
            Chartboost.onStart(hostActivity);
            Chartboost.onResume(hostActivity);

            // The delegate is set again because the SDK holds a single delegate, and another
            // adapter may have replaced it since load.
            Chartboost.setDelegate(delegate);
            touch();
            Chartboost.showInterstitial(location);
        }
    }

    @Override
    public void setAdEventListener(AdEventListener eventListener) {
        // The listener is stored in the shared AdEventHolder instead of the inherited
        // eventListener, and the delegate reads it from there. So whichever adapter set a listener
        // last receives Chartboost display events.
        AdEventHolder.setListener(eventListener);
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

    /**
     * Rewarded-video display, click and close callbacks go to the same shared listener as
     * interstitial ones, while rewarded-video cache results are only logged.
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            LogHelper.d("Interstitial loaded callback from " + getType() + " didCacheRewardedVideo");
            super.didCacheRewardedVideo(location);
            // A rewarded video's load answer is the reward adapter's, not this interstitial's.
        }

        @Override
        public void didCacheInterstitial(String location) {
            LogHelper.d("Interstitial loaded callback from " + getType() + " didCacheInterstitial");
            super.didCacheInterstitial(location);
            if (loadCallback != null) {
                // The key is rebuilt from keyPrefix and the SDK's location rather than taken from
                // config.getKey(); for example, prefix cb and location Default give cb_Default.
                loadCallback.onLoaded(config.keyPrefix + "_" + location);
            }

        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            LogHelper.d("Interstitial failed callback from " + getType() + " didFailToLoadRewardedVideo");
            super.didFailToLoadRewardedVideo(location, error);
            // As above: the interstitial's own request is still pending.
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            LogHelper.d("Interstitial failed callback from " + getType() + " didFailToLoadInterstitial");
            super.didFailToLoadInterstitial(location, error);
            if (loadCallback != null) {
                // error must be non-null here, because its toString text becomes the failure
                // message.
                loadCallback.onFailed(config.keyPrefix + "_" + location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }

        }

        @Override
        public void didCloseRewardedVideo(String location) {
            LogHelper.d("Interstitial closed callback from " + getType() + " didCloseRewardedVideo");
            super.didCloseRewardedVideo(location);
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            LogHelper.d("Interstitial closed callback from " + getType() + " didCloseInterstitial");
            super.didCloseInterstitial(location);
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            LogHelper.d("Interstitial clicked callback from " + getType() + " didClickRewardedVideo");
            super.didClickRewardedVideo(location);
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onAdClicked();
            }
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }

        // A click is reported as a click followed by a close, matching didClickRewardedVideo
        // above.
        @Override
        public void didClickInterstitial(String location) {
            LogHelper.d("Interstitial clicked callback from " + getType() + " didClickInterstitial");
            super.didClickInterstitial(location);
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onAdClicked();
            }
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onClosed();
            }
        }


        @Override
        public void didDisplayRewardedVideo(String location) {
            LogHelper.d("Interstitial opened callback from " + getType() + " didDisplayRewardedVideo");
            super.didDisplayRewardedVideo(location);
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onOpened();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            LogHelper.d("Interstitial opened callback from " + getType() + " didDisplayInterstitial");
            super.didDisplayInterstitial(location);
            if (AdEventHolder.getListener() != null) {
                AdEventHolder.getListener().onOpened();
            }
        }

        // Marks the SDK as started for both Chartboost adapters, then re-issues the cache request
        // for the stored location, which covers a load that ran before start completed.
        @Override
        public void didInitialize() {
            LogHelper.d("Interstitial inited callback from " + getType() + " didInitialize");
            super.didInitialize();
            ChartboostRewardVideoAdapter.initialized = true;
            Chartboost.cacheInterstitial(location);
        }

    };
}
