/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    @Override
    void played() {
        RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        if (l == null) return;
        main.post(() -> l.onLoggingImpression(this));
        // Rewards at once; the SDK awaits playback.
        main.post(l::onRewardedVideoCompleted);
        main.post(l::onRewardedVideoClosed);
    }
}
