package com.up.ads.adapter.reward;

import com.up.ads.adapter.AdAdapter;

/** The rewarded video networks' adapters; the reward itself is decided by RewardVideoWrapper. */
public abstract class RewardVideoAdapter extends AdAdapter {
    /** A loaded video is handed out again: it counts as in use from now. */
    public void prepareReward() {
        touch();
    }

    public Object getRewardVideoAd() {
        return getAd();
    }

    public Object getAdInstance() {
        return getAd();
    }
}
