/*
 * Stand-in for the Amazon Mobile Ads SDK, which is not part of this tree: only the members the
 * project calls. A load answers on the main looper; a show runs open (expand), close (dismiss).
 */
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
