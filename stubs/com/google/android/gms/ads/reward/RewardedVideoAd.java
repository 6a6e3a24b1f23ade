/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded, paused;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        main.post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (listener == null) return;
            if (loaded) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(1);
        });
    }

    public boolean isLoaded() { return loaded; }

    /** Plays the video to its end: open, start, complete, reward, close. */
    public void show() {
        if (!loaded || paused) return;
        loaded = false;
        final RewardedVideoAdListener l = listener;
        if (l == null) return;
        main.post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
        });
        main.post(() -> {
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem() {
                // Type and amount are fixed here; the SDK gives the reward set for the ad unit.
                public String getType() { return adUnitId; }
                public int getAmount() { return 1; }
            });
        });
        main.post(l::onRewardedVideoAdClosed);
    }

    public void pause(Context context) { paused = true; }

    public void resume(Context context) { paused = false; }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
