/*
 * Stand-in for the PlayableAds SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.sw.playablead.app;

import android.content.Context;

/** The app's one rewarded ad, for its app key. */
public class PlayableRewardAd extends RewardKind {
    private static PlayableRewardAd instance;
    private String appKey;
    private boolean debug;

    private PlayableRewardAd() {}

    public static synchronized PlayableRewardAd getInstance(Context context, String appKey, boolean isForeign) {
        if (instance == null) instance = new PlayableRewardAd();
        instance.appKey = appKey;
        return instance;
    }

    public void setDebug(boolean debug) { this.debug = debug; }

    @Override
    String id() { return appKey; }
}
