package com.up.ads.adapter.common;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.up.ads.adapter.rewardvideo.RewardVideoAdapterFactory;

/** Creates the adapter of a network, by the network's name, for one kind of ad. */
public abstract class AdapterFactory {
    public abstract AdAdapter createAdapter(Context context, String networkName);

    /** The factory of interstitials or of rewarded videos; null for another kind. */
    public static AdapterFactory getFactory(AdType type) {
        if (type == AdType.INTERSTITIAL) return new InterstitialAdapterFactory();
        if (type == AdType.REWARDVIDEO) return new RewardVideoAdapterFactory();
        // BANNER gets null, so callers must check; each call builds a new factory.
        return null;
    }
}
