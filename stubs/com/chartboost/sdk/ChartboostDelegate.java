/*
 * Stand-in for the Chartboost SDK, which is not part of this tree: only the members the project
 * calls. A cache answers on the main looper; a show runs open, (reward,) close.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** The SDK's events, by ad location; every method does nothing unless overridden. */
public abstract class ChartboostDelegate {
    public void didInitialize() {}

    public void didCacheInterstitial(String location) {}

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

    public void didDisplayInterstitial(String location) {}

    public void didClickInterstitial(String location) {}

    public void didCloseInterstitial(String location) {}

    public void didCacheRewardedVideo(String location) {}

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}

    public void didDisplayRewardedVideo(String location) {}

    public void didClickRewardedVideo(String location) {}

    public void didCompleteRewardedVideo(String location, int reward) {}

    public void didCloseRewardedVideo(String location) {}
}
