package com.up.ads.adapter;

/**
 * What an adapter tells about the ad it shows. A click reaches onAdClicked, which the reward
 * wrapper hears as rewardOnClick.
 */
public abstract class AdEventListener {
    public void onAdPrepared() {
    }

    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onAdClicked() {
        // A subclass that overrides onAdClicked without calling super skips rewardOnClick.
        rewardOnClick();
    }

    public void rewardOnClick() {
    }

    public void onRewarded() {
    }

    public void onShowFailed(String message) {
    }
}
