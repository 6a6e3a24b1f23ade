/*
 * Stand-in for the PlayableAds SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.sw.playablead.app;

import android.content.Context;

/** The SDK's recommended (house) ads: they load once the SDK is started with an app key. */
public class PlayableRecommendedAd {
    /** The SDK's version, which the ad detector reads by name. */
    public static final String VERSION = "2.6.2";

    static String appKey;

    public static void init(Context context, String key, boolean isForeign) { appKey = key; }

    public static PlayableRecommendedInterstitialAd newIlAd() { return new PlayableRecommendedInterstitialAd(); }

    public static PlayableRecommendedRewardAd newRdAd() { return new PlayableRecommendedRewardAd(); }
}
