package com.up.ads.adapter.reward.networks;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;

/**
 * Vungle's rewarded video. The app carries no Vungle SDK (AdSdkDetector finds it missing, so the
 * factories never get here): there is no adapter to create.
 */
public final class VungleRewardVideoAdapter {
    private VungleRewardVideoAdapter() {
    }

    /**
     * Always null; a caller reaching here must handle a missing adapter.
     */
    public static AdAdapter create(Context context) {
        return null;
    }
}
