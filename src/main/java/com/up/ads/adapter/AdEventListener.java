package com.up.ads.adapter;

/**
 * What an adapter tells about the ad it shows. The wrappers override the onAd* forms; the adapters
 * call the other names too, which forward to them. A click reaches onAdClicked, which the reward
 * wrapper hears as rewardOnClick.
 */
public abstract class AdEventListener {
    public void onAdPrepared() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
        rewardOnClick();
    }

    public void rewardOnClick() {
    }

    public void onAdRewarded() {
    }

    public void onAdOpenFail(String message) {
    }

    public void onOpened() {
        onAdOpened();
    }

    public void onClosed() {
        onAdClosed();
    }

    public void onClicked() {
        onAdClicked();
    }

    public void onRewarded() {
        onAdRewarded();
    }

    public void onShowFailed(String message) {
        onAdOpenFail(message);
    }

    public void onAdShowFailed(String message) {
        onAdOpenFail(message);
    }

    public void onFailed(String message) {
        onAdOpenFail(message);
    }
}
