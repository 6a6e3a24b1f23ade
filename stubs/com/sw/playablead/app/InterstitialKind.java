/*
 * Stand-in for the PlayableAds SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.sw.playablead.app;

/** An interstitial: displayed, then closed. */
abstract class InterstitialKind extends PlayableAd {
    private PlayableAdListener listener;

    public void setAdListener(PlayableAdListener listener) { this.listener = listener; }

    @Override
    void loaded(boolean success) {
        if (listener == null) return;
        if (success) listener.onAdLoaded();
        else listener.onAdLoadFailed();
    }

    @Override
    void played() {
        final PlayableAdListener l = listener;
        if (l == null) return;
        main.post(l::onAdDisplayed);
        main.post(l::onAdClosed);
    }
}
