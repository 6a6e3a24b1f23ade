/*
 * Stand-in for the Facebook bidding kit, which is not part of this tree: only the members the
 * project calls. There is no bidding service here, so a bid request is answered, on the main
 * looper, with no bid; the caller then loads the ad without one.
 */
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL
}
