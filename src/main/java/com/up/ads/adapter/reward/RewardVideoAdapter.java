package com.up.ads.adapter.reward;

import com.up.ads.adapter.AdAdapter;

/** The rewarded video networks' adapters; the reward itself is decided by RewardVideoWrapper. */
public abstract class RewardVideoAdapter extends AdAdapter {
    /**
     * Both return getAd(); override getAd, not these.
     */
    public Object getRewardVideoAd() {
        return getAd();
    }

    public Object getAdInstance() {
        return getAd();
    }
}
