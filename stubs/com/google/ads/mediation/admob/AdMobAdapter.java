/*
 * Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK, which is not part of this
 * tree: the code names only its class, as the key of AdMob's own extras in an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
