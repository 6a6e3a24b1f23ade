/*
 * Stand-in for the PlayableAds SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.sw.playablead.app;

/** A rewarded ad: displayed, watched to its end (rewarded), then closed. */
abstract class RewardKind extends PlayableAd {
    private PlayableRewardListener listener;

    public void setAdListener(PlayableRewardListener listener) { this.listener = listener; }

    @Override
    void loaded(boolean success) {
        if (listener == null) return;
        if (success) listener.onAdLoaded();
        else listener.onAdLoadFailed();
    }

    @Override
    void played() {
        final PlayableRewardListener l = listener;
        if (l == null) return;
        main.post(l::onAdDisplayed);
        main.post(l::onAdReward);
        main.post(l::onAdClosed);
    }
}
