/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    /** Loads the ad that a won bid names by its payload. */
    public void loadAdFromBid(String payload) {
        load(payload);
    }

    @Override
    void played() {
        InterstitialAdListener l = (InterstitialAdListener) listener;
        if (l == null) return;
        main.post(() -> {
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
        });
        // Dismissed at once; the SDK waits until closed.
        main.post(() -> l.onInterstitialDismissed(this));
    }
}
