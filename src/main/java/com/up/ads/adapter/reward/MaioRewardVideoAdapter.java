/*
 * Adapts Maio video ads to RewardVideoAdapter for one zone id taken from config. The first load in
 * the process initializes the SDK with the media id and registers a listener. That listener sends
 * load results to the callback of that first load, and forwards open, finish, close and click
 * events to eventListener only when the event's zone matches zoneId. Later loads only record their
 * zone id and return, and readiness is then read from MaioAds.canShow. show plays the zone only
 * while isReady holds.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.loader.LoadCallback;
import com.up.ads.tool.LogHelper;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

/**
 * Maio 视频广告
 */

public class MaioRewardVideoAdapter extends RewardVideoAdapter {

    /**
     * 网络是否已初始化
     */
    public static boolean initialized = false;
    /**
     * Set on each load that passes the config check; isReady and show use it, and the SDK listener
     * compares event zones against it.
     */
    private String zoneId;
    private Activity activity;

    public static MaioRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new MaioRewardVideoAdapter(context);
    }

    private MaioRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.MAIO.getName();
    }

    @Override
    public void load(final LoadCallback callback) {

        if (config == null) {
            return;
        }

        // An empty zone id or "0" is treated as missing, and load returns without calling the
        // callback.
        if (TextUtils.isEmpty(config.zoneId)
                || config.zoneId.equals("0")) {
            LogHelper.w("MaioRewardVideoAdapter 广告位为空，请检查配置参数");
            return;
        }
        zoneId = config.zoneId;
        // The static flag means only the first load in the process initializes; later loads return
        // here without calling their callback.
        if (initialized) {
            return;
        }

        if (!initialized) {
            // Set before init is called, so it stays true even if the SDK later reports failure
            // through onFailed.
            initialized = true;
            super.onLoadStarted();
            //初始化配置
            MaioAds.init(activity, config.mediaId, new MaioAdsListener() {
                @Override
                public void onInitialized() {
                }

                @Override
                public void onChangedCanShow(String zoneId, boolean canShow) {
                    // Only a change to showable counts as loaded; a change to not showable is
                    // ignored.
                    if (canShow) {
                        LogHelper.d("Video loaded callback from " + getType());
                        MaioRewardVideoAdapter.super.onAdLoaded();

                        if (callback != null) {
                            // The key is prefix, "_" and zone id; prefix "maio" with zone "z1"
                            // gives "maio_z1".
                            callback.onLoaded(config.prefix + "_" + zoneId);
                        }
                    }
                }

                @Override
                public void onStartedAd(String zoneId) {

                }

                @Override
                public void onOpenAd(String zoneId) {
                    LogHelper.d("Video opened callback from " + getType());
                    // Events are forwarded only when zoneId is set and equals the zone in the
                    // event; any other zone is ignored.
                    if (!TextUtils.isEmpty(MaioRewardVideoAdapter.this.zoneId)
                            && MaioRewardVideoAdapter.this.zoneId.equals(zoneId)
                            && eventListener != null) {
                        eventListener.onOpened();
                    }
                }

                @Override
                public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {

                    // The reward is forwarded on every finished play of this zone; playTime,
                    // skipped and duration are not checked.
                    if (!TextUtils.isEmpty(MaioRewardVideoAdapter.this.zoneId)
                            && MaioRewardVideoAdapter.this.zoneId.equals(zoneId)
                            && eventListener != null) {
                        eventListener.onRewarded();
                    }
                }

                @Override
                public void onClosedAd(String zoneId) {
                    LogHelper.d("Video closed callback from " + getType());
                    if (!TextUtils.isEmpty(MaioRewardVideoAdapter.this.zoneId)
                            && MaioRewardVideoAdapter.this.zoneId.equals(zoneId)
                            && eventListener != null) {
                        eventListener.onClosed();
                    }
                }

                @Override
                public void onClickedAd(String zoneId) {
                    LogHelper.d("Video clicked callback from " + getType());
                    if (!TextUtils.isEmpty(MaioRewardVideoAdapter.this.zoneId)
                            && MaioRewardVideoAdapter.this.zoneId.equals(zoneId)
                            && eventListener != null) {
                        eventListener.onAdClicked();
                    }
                }

                @Override
                public void onFailed(FailNotificationReason failNotificationReason, String zoneId) {
                    LogHelper.d("Video failed callback from " + getType());
                    if (callback != null) {
                        // Failures are reported under the zone the SDK names, with the reason
                        // appended to the message.
                        callback.onFailed(config.prefix + "_" + zoneId, "MaioRewardVideoAdapter failed with message: " + failNotificationReason);
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        // Any exception from the SDK check makes isReady return false instead of propagating.
        try {
            if (MaioAds.canShow(zoneId) && AdSdkDetector.isMaioInstalled()) {
                isReady = true;
            }
        } catch (Throwable t) {

        }
        return isReady;
    }

    @Override
    public void show() {
        if (isReady()) {
            touch();
            MaioAds.show(zoneId);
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
}
