/*
 * Loads and shows a myTarget interstitial as a reward video. Each load parses config.appId as the
 * slot id, sets consent, creates a new InterstitialAd with the shared listener and starts loading
 * it. The listener's loaded flag, together with a non-null ad and a detected SDK, decides isReady.
 * The flag is set by onLoad and cleared when the ad loads nothing, is displayed or is dismissed,
 * so each load permits at most one show. Load results go to the LoadCallback, and playback events
 * go to eventListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class VkRewardVideoAdapter extends RewardVideoAdapter {
    private InterstitialAd interstitialAd;
    private Context context;
    private LoadCallback loadCallback;
    /**
     * Only the listener sets this to true. Every reset makes isReady return false until the next
     * successful load.
     */
    private boolean loaded = false;

    private VkRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static VkRewardVideoAdapter create(Context context) {
        return new VkRewardVideoAdapter(context);
    }

    @Override
    public String getType() {
        return AdNetwork.VK.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        if (config == null) {
            return;
        }
        // appId serves as the numeric slot id, not as an application id.
        if (TextUtils.isEmpty(config.appId)) {
            LogHelper.w("VkRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;
        // An unparsable slot id falls back to 0
        int slotId = 0;
        try {
            // For example, "123" gives 123, while "abc" throws, gets caught and leaves 0.
            slotId = Integer.parseInt(config.appId);
        } catch (Throwable e) {
        }
        // Consent is set before the ad object is created.
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));
        interstitialAd = new InterstitialAd(slotId, context);
        interstitialAd.setListener(listener);
        // The flag is reset so a new load never counts as ready before its onLoad arrives.
        loaded = false;

        super.onLoadStarted();
        interstitialAd.load();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && loaded && AdSdkDetector.isVkInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            super.touch();
            interstitialAd.show();

        }
    }

    @Override
    public void destroy() {
        // The listener is detached first, so destroying the ad triggers no callbacks into this
        // adapter.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd ad) {
            LogHelper.d("Video loaded callback from " + getType());
            VkRewardVideoAdapter.super.onAdLoaded();
            // The flag becomes true only after onAdLoaded returns, so isReady still gives false
            // while onAdLoaded runs.
            loaded = true;
            if (null != loadCallback) {
                loadCallback.onLoaded(VkRewardVideoAdapter.this.config.getKey());
            }

        }

        @Override
        public void onNoAd(String reason, InterstitialAd ad) {
            LogHelper.d("Video failed callback from " + getType());
            loaded = false;
            if (null != loadCallback) {
                loadCallback.onFailed(VkRewardVideoAdapter.this.config.getKey(), "VkRewardVideoAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onClick(InterstitialAd ad) {
            LogHelper.d("Video clicked callback from " + getType());
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onDismiss(InterstitialAd ad) {
            LogHelper.d("Video closed callback from " + getType());
            loaded = false;
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void onDisplay(InterstitialAd ad) {
            LogHelper.d("Video opened callback from " + getType());
            // Clearing the flag on display stops a second show of the same ad, and a new load is
            // needed.
            loaded = false;
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }

        // Video completion is ignored, and no reward event is raised.
        @Override
        public void onVideoCompleted(InterstitialAd ad) {

        }
    };
}
