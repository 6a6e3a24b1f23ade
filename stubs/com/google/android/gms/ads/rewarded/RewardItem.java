/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.google.android.gms.ads.rewarded;

/** The reward a watched video earns; the code only passes it on. */
public interface RewardItem {
}
