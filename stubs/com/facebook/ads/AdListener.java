/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

/** The events every ad type has. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
