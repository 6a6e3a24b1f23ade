/*
 * Manages interstitial ads, with one wrapper per placement id kept in the ads map. loadAd, isReady
 * and showAd all go through getOrCreateAd, which builds and registers a wrapper on first use. Load
 * results go straight to the ProxyCallback. Display, click and close events wait in pendingQueue
 * and are delivered one at a time on the main thread. Closing an ad drops its wrapper, so the next
 * request for that placement builds a fresh one; setActivity and setCallback are needed first, and
 * setQueueEnabled(false) holds queued events until it is set back to true.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.strings.AbTestKeys;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件用途：插页广告
 * 插页广告管理器
 */

public class InterstitialManager {
    private static InterstitialManager instance;
    private Activity activity;
    /**
     * Created lazily in getOrCreateAd; the report methods only read it and never add entries.
     */
    private Map<String, InterstitialAd> ads;

    private ProxyCallback callback;
    /**
     * While false, queued events stay in pendingQueue until setQueueEnabled(true) starts a flush.
     */
    private boolean queueEnabled = true;
    /**
     * A Vector, so adds from wrapper callbacks and removals on the main thread are each
     * synchronized; 12 is only the starting capacity.
     */
    private Vector<PendingRequest> pendingQueue = new Vector<PendingRequest>(12);

    public static InterstitialManager getInstance() {
        synchronized (InterstitialManager.class) {
            if (instance == null) {
                instance = new InterstitialManager();
            }
        }
        return instance;
    }

    protected void setActivity(Activity theActivity) {
        activity = theActivity;
    }

    protected void setCallback(ProxyCallback proxyCallback) {
        callback = proxyCallback;
    }

    /**
     * On the first request for placeId, the new wrapper is made its own ad listener, so wrapper
     * callbacks reach the overrides in InterstitialAd. It is then wired to adListener and stored
     * before being returned.
     */
    private InterstitialAd getOrCreateAd(String placeId) {
        if (ads == null)
            ads = new ConcurrentHashMap<String, InterstitialAd>(4);
        InterstitialAd ad = null;
        synchronized (ads) {
            if (ads.containsKey(placeId))
                ad = ads.get(placeId);
        }
        if (ad == null) {
            ad = new InterstitialAd(activity, placeId);
            ad.setUpInterstitialAdListener(ad);

            ad.placeId = placeId;
            ad.listener = adListener;
            synchronized (ads) {
                ads.put(placeId, ad);
            }
        }
        return ad;
    }

    /**
     * Creates the wrapper as a side effect, so a ready check alone adds a map entry; returns false
     * when no activity is set.
     */
    protected boolean isReady(String placeId) {
        if (activity == null) {
            return false;
        }
        InterstitialAd ad = getOrCreateAd(placeId);
        if (ad != null) {
            return ad.isReady();
        } else {
            return false;
        }
    }

    /**
     * Problems found here are reported as INTERSTITIAL_LOAD_FAILED with a plain reason string as
     * the message. The real load outcome arrives later through adListener.
     */
    protected void loadAd(String placeId) {
        if (activity == null) {
            if (callback != null) {
                callback.onAdEvent(AbTestKeys.INTERSTITIAL_LOAD_FAILED, "activity is null", placeId);
            }
            return;
        }

        // TextUtils.isEmpty is true for both null and an empty string.
        if (TextUtils.isEmpty(placeId)) {
            if (callback != null) {
                callback.onAdEvent(AbTestKeys.INTERSTITIAL_LOAD_FAILED, "the cpPlaceId is empty", placeId);
            }
            return;
        }

        InterstitialAd ad = getOrCreateAd(placeId);
        if (ad != null) {
            ad.loadWithCallback();
        } else {
            if (callback != null) {
                callback.onAdEvent(AbTestKeys.INTERSTITIAL_LOAD_FAILED, "Interstitial Wrapper is not created", placeId);
            }
        }
    }

    /**
     * Skips the show when this wrapper has already displayed; since onAdClosed drops the wrapper,
     * a closed placement gets a new one with displayed false. INTERSTITIAL_WILL_SHOW is sent at
     * once, and show runs later through TaskScheduler.postDelayed.
     */
    protected void showAd(String placeId) {
        if (activity == null) {
            return;
        }

        final InterstitialAd ad = getOrCreateAd(placeId);
        if (!ad.displayed) {
            if (callback != null) {
                callback.onAdEvent(AbTestKeys.INTERSTITIAL_WILL_SHOW, "", placeId);
            }

            TaskScheduler.postDelayed(new Runnable() {
                public void run() {
                    ad.show();
                }
            }, 50);
        }

    }


    /**
     * The three report methods forward plugin-side messages to an existing wrapper only; unknown
     * placements are ignored and no wrapper is created.
     */
    protected void reportShown(String placeId, String message) {
        InterstitialAd ad = null;
        if (ads != null && ads.containsKey(placeId)) {
            ad = ads.get(placeId);
        }
        if (ad != null) {
            ad.reportILDidShow(message);
        }
    }

    protected void reportClick(String placeId, String message) {
        InterstitialAd ad = null;
        if (ads != null && ads.containsKey(placeId)) {
            ad = ads.get(placeId);
        }
        if (ad != null) {
            ad.reportILDidClick(message);
        }
    }

    protected void reportClose(String placeId, String message) {
        InterstitialAd ad = null;
        if (ads != null && ads.containsKey(placeId)) {
            ad = ads.get(placeId);
        }
        if (ad != null) {
            ad.reportILDidClose(message);
        }
    }

    /**
     * Turning the queue on starts a flush only when a callback is set and events are waiting, with
     * a delay of 100 instead of the 50 used by enqueue.
     */
    protected void setQueueEnabled(boolean queue) {
        queueEnabled = queue;
        if (queueEnabled && callback != null && pendingQueue.size() > 0) {
            scheduleQueue(100);
        }
    }

    private class PendingRequest {
        String code, message, placeId;
    }

    /**
     * After the delay on a worker thread, queueRunner starts on the main thread only if the queue
     * is still enabled and non-empty. Both can change during the wait.
     */
    private void scheduleQueue(int delay) {
        TaskScheduler.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (queueEnabled && pendingQueue.size() > 0) {
                    TaskScheduler.runOnMainThread(queueRunner);
                }
            }
        }, delay);
    }

    /**
     * Delivers one event per main-thread run, oldest first, and reposts itself while events
     * remain, so other main-thread work can run between deliveries. If the queue is disabled or
     * the callback is null when it runs, it stops and the events wait for a later flush. Example:
     * three queued events take three runs, each removing index 0 and posting the next.
     */
    private Runnable queueRunner = new Runnable() {

        @Override
        public void run() {
            if (queueEnabled && pendingQueue.size() > 0 && callback != null) {
                PendingRequest request = pendingQueue.remove(0);
                callback.onAdEvent(request.code, request.message, request.placeId);
                if (pendingQueue.size() > 0) {
                    TaskScheduler.runOnMainThread(queueRunner);
                }
            }
        }
    };

    /**
     * Each call may start its own flush, and several flushes can overlap. Every removal still
     * takes index 0 on the main thread, so delivery order matches arrival order.
     */
    private void enqueue(String code, String message, String placeId) {
        PendingRequest request = new PendingRequest();
        request.code = code;
        request.message = message;
        request.placeId = placeId;
        pendingQueue.add(request);
        if (queueEnabled) {
            scheduleQueue(50);
        }
    }

    /**
     * 插页广告
     */
    private static class InterstitialAd extends UPInterstitialWrapper implements UPInterstitialAdListener {
        String placeId;
        /**
         * Set on the wrapper's first display and not reset; a placement can show again only
         * because close removes this wrapper.
         */
        boolean displayed;
        InterstitialListener listener;
        UPInterstitialLoadCallback loadCallback;

        public InterstitialAd(Activity activity, String placeId) {
            super(activity, placeId);
        }

        @Override
        public void onClicked() {
            if (listener != null)
                listener.onAdClicked(this);
        }

        @Override
        public void onClosed() {
            if (listener != null)
                listener.onAdClosed(this);
        }

        @Override
        public void onDisplayed() {
            displayed = true;
            if (listener != null) {
                listener.onAdDisplayed(this);
            }
        }

        protected interface InterstitialListener {
            void onAdLoadSucceeded(InterstitialAd ad);

            void onAdLoadFailed(InterstitialAd ad);

            void onAdDisplayed(InterstitialAd ad);

            void onAdClicked(InterstitialAd ad);

            void onAdClosed(InterstitialAd ad);
        }

        /**
         * The load callback is built once per wrapper and reused for later loads. It reports the
         * outcome against this wrapper rather than the placement string it receives.
         */
        public void loadWithCallback() {
            if (loadCallback == null) {
                loadCallback = new UPInterstitialLoadCallback() {
                    @Override
                    public void onLoadFailed(String placement) {
                        if (listener != null) {
                            listener.onAdLoadFailed(InterstitialAd.this);
                        }
                    }

                    @Override
                    public void onLoadSuccessed(String placement) {
                        if (listener != null) {
                            listener.onAdLoadSucceeded(InterstitialAd.this);
                        }
                    }
                };
            }
            super.load(loadCallback);
        }
    }

    // 实现 InterstitialListener
    private InterstitialAd.InterstitialListener adListener = new InterstitialAd.InterstitialListener() {

        @Override
        public void onAdClicked(InterstitialAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.INTERSTITIAL_CLICKED, AbTestKeys.INTERSTITIAL_CLICKED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdClosed(InterstitialAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.INTERSTITIAL_CLOSED, AbTestKeys.INTERSTITIAL_CLOSED_MESSAGE, ad.placeId);


            // Dropping the wrapper after close means the next isReady, loadAd or showAd for this
            // placement builds a new one. The map exists here because the wrapper came from it.
            synchronized (ads) {
                if (ads.containsKey(ad.placeId))
                    ads.remove(ad.placeId);
            }
        }

        @Override
        public void onAdDisplayed(InterstitialAd ad) {
            if (callback != null)
                enqueue(AbTestKeys.INTERSTITIAL_DISPLAYED, AbTestKeys.INTERSTITIAL_DISPLAYED_MESSAGE, ad.placeId);
        }

        // Load results bypass pendingQueue and reach the callback directly, even while the queue
        // is disabled.
        @Override
        public void onAdLoadSucceeded(InterstitialAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.INTERSTITIAL_LOADED, AbTestKeys.INTERSTITIAL_LOADED_MESSAGE, ad.placeId);
        }

        @Override
        public void onAdLoadFailed(InterstitialAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.INTERSTITIAL_LOAD_FAILED, AbTestKeys.INTERSTITIAL_LOAD_FAILED_MESSAGE, ad.placeId);
        }
    };

}
