/*
 * Adapts a nend rewarded video to the RewardVideoAdapter contract for one Activity. load() checks
 * apiKey and spotId, then either reports an already loaded video or reuses or builds the
 * NendAdRewardedVideo and starts a request. videoListener reports results to the stored
 * LoadCallback and playback events to the inherited eventListener. Readiness comes from the SDK
 * object's isLoaded() rather than local flags. destroy() detaches the listener and releases the
 * video, after which the next load() builds a new one.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class NendRewardVideoAdapter extends RewardVideoAdapter {
    /**
     * Kept for showAd(), which is given this Activity; the SDK object itself is built with
     * UPAdsSdk.getContext().
     */
    private Activity activity;
    private NendAdRewardedVideo rewardedVideo;
    private LoadCallback loadCallback;

    public static NendRewardVideoAdapter create(Context context) {
        // Returns null for a context that is not an Activity, so callers must check the result
        // before using it.
        if (!(context instanceof Activity)) return null;
        return new NendRewardVideoAdapter(context);
    }

    private NendRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getName();
    }

    @Override
    public void load(final LoadCallback loadCallback) {
        if (config == null) return;
        // A spotId of 0 counts as unset; both failed checks return without calling the callback.
        if (TextUtils.isEmpty(config.apiKey)
                || config.spotId == 0) {
            LogHelper.w("NendRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;

        // An already loaded video is reported at once without a new request, and the listener is
        // reattached so later playback events still arrive here.
        if (isReady()) {
            super.onAdLoaded();
            rewardedVideo.setAdListener(videoListener);

            if (this.loadCallback != null) {
                this.loadCallback.onLoaded(this.config.getKey());
            }
        } else {
            // There is no in-flight guard, so each load() made while the video is not ready calls
            // loadAd() again on the same object.
            if (rewardedVideo == null) {
                rewardedVideo = new NendAdRewardedVideo(UPAdsSdk.getContext(), config.spotId, config.apiKey);
            }
            rewardedVideo.setAdListener(videoListener);

            super.onLoadStarted();
            rewardedVideo.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        // Needs a loaded SDK object and the nend SDK to be detected by AdSdkDetector.
        return rewardedVideo != null && rewardedVideo.isLoaded() && AdSdkDetector.isNendInstalled();
    }

    @Override
    public void show() {
        if (isReady()) {
            touch();
            rewardedVideo.showAd(activity);
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideo != null) {
            // Clearing the listener first keeps late SDK callbacks from reaching this adapter;
            // nulling the field makes isReady() false and makes the next load() create a new
            // object.
            rewardedVideo.setAdListener(null);
            rewardedVideo.releaseAd();
            rewardedVideo = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }


    NendAdRewardedListener videoListener = new NendAdRewardedListener() {
        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            LogHelper.d("Video loaded callback from " + NendRewardVideoAdapter.this.getType());
            // No local flag is set here, because readiness is read from rewardedVideo.isLoaded().
            NendRewardVideoAdapter.super.onAdLoaded();
            if (NendRewardVideoAdapter.this.loadCallback != null) {
                NendRewardVideoAdapter.this.loadCallback.onLoaded(NendRewardVideoAdapter.this.config.getKey());
            }
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int code) {
            LogHelper.d("Video failed callback from " + NendRewardVideoAdapter.this.getType());

            if (NendRewardVideoAdapter.this.loadCallback != null) {
                NendRewardVideoAdapter.this.loadCallback.onFailed(NendRewardVideoAdapter.this.config.getKey(), "NendRewardVideoAdapter failed with code: " + code);
            }
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {

            // A playback failure is reported as onShowFailed with a fixed message, since this
            // callback carries no reason.
            LogHelper.w("Video open fail callback from " + NendRewardVideoAdapter.this.getType());
            if (NendRewardVideoAdapter.this.eventListener != null) {
                NendRewardVideoAdapter.this.eventListener.onShowFailed("Nend Video callback no message");
            }
        }

        // onShown forwards nothing; the open event is sent from onStarted instead.
        @Override
        public void onShown(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            //视频开始播放，表示用户通常意义上的打开
            LogHelper.d("Video opened callback from " + NendRewardVideoAdapter.this.getType());
            if (NendRewardVideoAdapter.this.eventListener != null) {
                NendRewardVideoAdapter.this.eventListener.onOpened();
            }
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            LogHelper.d("Video closed callback from " + NendRewardVideoAdapter.this.getType());
            if (NendRewardVideoAdapter.this.eventListener != null) {
                NendRewardVideoAdapter.this.eventListener.onClosed();
            }
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            LogHelper.d("Video clicked callback from " + NendRewardVideoAdapter.this.getType());

            if (NendRewardVideoAdapter.this.eventListener != null) {
                NendRewardVideoAdapter.this.eventListener.onAdClicked();
            }
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            LogHelper.d("Video rewarded callback from " + NendRewardVideoAdapter.this.getType());
            if (NendRewardVideoAdapter.this.eventListener != null) {
                NendRewardVideoAdapter.this.eventListener.onRewarded();
            }
        }
    };


}
