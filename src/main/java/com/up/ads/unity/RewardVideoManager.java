/*
 * Manages one reward video wrapper shared by all placements, created lazily once an activity is
 * set. Loading uses a single UPRewardVideoLoadCallback whose results go straight to the
 * ProxyCallback. Display, click, close and reward outcomes are queued in pendingQueue and
 * delivered one at a time on the main thread, as in InterstitialManager. showAd stamps the
 * requested placement id on the wrapper, and every later event carries that id, while the report
 * methods forward plugin messages once the wrapper exists.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.debug.AdConfig;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.wrapper.video.RewardVideoWrapper;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import java.util.Vector;

/**
 * 文件用途：激励视频
 */

public class RewardVideoManager {
    private static RewardVideoManager instance;
    private Activity activity;
    /**
     * A single wrapper for every placement; its placeId is whatever the last showAd set, so events
     * before the first show carry null.
     */
    private RewardVideoAd ad;
    private ProxyCallback callback;
    /**
     * While false, queued events stay in pendingQueue until setQueueEnabled(true) starts a flush.
     */
    private boolean queueEnabled = true;
    private Vector<PendingReward> pendingQueue = new Vector<PendingReward>(12);

    /**
     * Built on the first loadRewardAd and kept. It reads the ad field when it fires, so results
     * are reported against the current wrapper.
     */
    UPRewardVideoLoadCallback loadCallback;

    public static RewardVideoManager getInstance() {
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                instance = new RewardVideoManager();
            }
        }
        return instance;
    }

    /**
     * Does nothing without an activity; otherwise builds the wrapper once, makes it its own video
     * listener and wires adListener to it.
     */
    private void createRewardAd() {
        if (activity == null) {
            return;
        }
        if (ad == null) {
            ad = new RewardVideoAd(activity);
            ad.setUpVideoAdListener(ad);
            ad.listener = adListener;
        }
    }

    protected void setActivity(Activity theActivity) {
        activity = theActivity;
    }

    protected void setCallback(ProxyCallback proxyCallback) {
        callback = proxyCallback;
    }

    /**
     * Each call starts a new load on the same wrapper, reusing the same callback.
     */
    protected void loadRewardAd() {
        if (activity == null) {
            return;
        }

        if (loadCallback == null) {
            if (ad == null) {
                createRewardAd();
            }

            loadCallback = new UPRewardVideoLoadCallback() {
                @Override
                public void onLoadFailed() {
                    if (ad != null)
                        adListener.onAdLoadFailed(ad);
                }

                @Override
                public void onLoadSuccessed() {
                    if (ad != null)
                        adListener.onAdLoadSucceeded(ad);
                }
            };
        }
        ad.load(loadCallback);
    }

    /**
     * Creates the wrapper on demand, so a ready check also initializes it; returns false without
     * an activity.
     */
    protected boolean isReady() {
        if (activity == null) {
            return false;
        }
        if (ad == null) {
            createRewardAd();
        }

        if (ad != null) {
            return ad.isReady();
        } else {
            return false;
        }
    }

    /**
     * The report methods forward plugin messages to the wrapper and are dropped while no wrapper
     * exists.
     */
    protected void reportPluginShown(String message) {
        if (ad != null) {
            ad.reportPluginShowDid(message);
        }
    }

    protected void reportRewardGiven(String message) {
        if (ad != null) {
            ad.reportRDRewardGiven(message);
        }
    }

    protected void reportRewardCancel(String message) {
        if (ad != null) {
            ad.reportRDRewardCancel(message);
        }
    }

    protected void reportRewardClick(String message) {
        if (ad != null) {
            ad.reportRDRewardClick(message);
        }
    }

    protected void reportRewardClose(String message) {
        if (ad != null) {
            ad.reportRDRewardClose(message);
        }
    }

    /**
     * Unlike interstitials, there is no displayed check. Every call sends REWARD_WILL_SHOW at
     * once, records placeId on the shared wrapper and shows later through
     * TaskScheduler.postDelayed. Example: showAd("a") then showAd("b") before the first runnable
     * runs makes both runs show "b", since run reads ad.placeId when it executes.
     */
    protected void showAd(String placeId) {
        if (activity == null) {
            return;
        }

        if (ad == null) {
            createRewardAd();
        }

        if (callback != null) {
            callback.onAdEvent(AbTestKeys.REWARD_WILL_SHOW, "", placeId);
        }

        ad.placeId = placeId;

        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.show(ad.placeId);
                // Reports a plugin-side show only when debug logging is enabled in AdConfig.
                if (AdConfig.isDebugLogEnabled()) {
                    ad.reportPluginShow("will show reward ad from plugin.");
                }
            }
        }, 50);
    }

    /**
     * A flush starts only when a callback is set and events are waiting, with a delay of 100
     * instead of the 50 used by enqueue.
     */
    protected void setQueueEnabled(boolean queue) {
        queueEnabled = queue;
        if (queueEnabled && callback != null && pendingQueue.size() > 0) {
            scheduleQueue(100);
        }
    }

    private class PendingReward {
        String code, message, placeId;
    }

    /**
     * After the delay on a worker thread, queueRunner starts on the main thread only if the queue
     * is still enabled and non-empty.
     */
    private void scheduleQueue(int delay) {
        TaskScheduler.runOnWorkThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (queueEnabled && pendingQueue.size() > 0) {
                            TaskScheduler.runOnMainThread(queueRunner);
                        }
                    }
                },
                delay);
    }

    /**
     * Delivers one event per main-thread run, oldest first, and reposts itself while events
     * remain. A disabled queue or a null callback stops it and leaves the events in place.
     */
    private Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            if (queueEnabled && pendingQueue.size() > 0 && callback != null) {
                PendingReward reward = pendingQueue.remove(0);
                callback.onAdEvent(reward.code, reward.message, reward.placeId);
                if (pendingQueue.size() > 0) {
                    TaskScheduler.runOnMainThread(queueRunner);
                }
            }
        }
    };

    /**
     * Each call may start its own flush; overlapping flushes still remove index 0 on the main
     * thread, so order is kept.
     */
    private void enqueue(String code, String message, String placeId) {
        PendingReward reward = new PendingReward();
        reward.code = code;
        reward.message = message;
        reward.placeId = placeId;
        pendingQueue.add(reward);
        if (queueEnabled) {
            scheduleQueue(50);
        }
    }

    /**
     * 激励视频
     */
    private static class RewardVideoAd extends RewardVideoWrapper implements
            UPRewardVideoAdListener {
        String placeId;
        boolean displayed;

        public RewardVideoAd(Activity activity) {
            super(activity);
        }

        protected interface RewardVideoListener {
            void onAdClicked(RewardVideoAd ad);

            void onAdClosed(RewardVideoAd ad);

            void onAdDontReward(RewardVideoAd ad, String message);

            void onAdDisplayed(RewardVideoAd ad);

            void onAdRewarded(RewardVideoAd ad);

            void onAdLoadSucceeded(RewardVideoAd ad);

            void onAdLoadFailed(RewardVideoAd ad);
        }

        RewardVideoListener listener;

        @Override
        public void onVideoAdClicked() {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }

        @Override
        public void onVideoAdClosed() {
            if (listener != null)
                listener.onAdClosed(this);
        }

        @Override
        public void onVideoAdDisplayed() {
            displayed = true;
            if (listener != null)
                listener.onAdDisplayed(this);
        }

        @Override
        public void onVideoAdReward() {
            if (listener != null)
                listener.onAdRewarded(this);
        }

        /**
         * The wrapper's message is passed to the listener, and the manager then sends the fixed
         * REWARD_NOT_GIVEN_MESSAGE to the callback.
         */
        @Override
        public void onVideoAdDontReward(String message) {
            if (listener != null)
                listener.onAdDontReward(this, message);
        }
    }


    // 实现 RewardVideoListener 广告接口
    private RewardVideoAd.RewardVideoListener adListener = new RewardVideoAd.RewardVideoListener() {
        // Load results go straight to the callback, bypassing pendingQueue; the five display,
        // click, close and reward events are queued.
        @Override
        public void onAdLoadSucceeded(RewardVideoAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.REWARD_LOADED, AbTestKeys.REWARD_LOADED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdLoadFailed(RewardVideoAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.REWARD_LOAD_FAILED, AbTestKeys.REWARD_LOAD_FAILED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdClicked(RewardVideoAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.REWARD_CLICKED, AbTestKeys.REWARD_CLICKED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdClosed(RewardVideoAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.REWARD_CLOSED, AbTestKeys.REWARD_CLOSED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdDisplayed(RewardVideoAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.REWARD_DISPLAYED, AbTestKeys.REWARD_DISPLAYED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdRewarded(RewardVideoAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.REWARD_GIVEN, AbTestKeys.REWARD_GIVEN_MESSAGE, ad.placeId);

        }

        @Override
        public void onAdDontReward(RewardVideoAd ad, String message) {
            if (callback != null)
                enqueue(AbTestKeys.REWARD_NOT_GIVEN, AbTestKeys.REWARD_NOT_GIVEN_MESSAGE, ad.placeId);
        }
    };
}
