/*
 * Stand-in for the Chartboost Helium SDK, which is not part of this tree: only the members the
 * project calls. There is no auction service here, so no winning bid is announced; a load answers
 * on the main looper, and a show runs open, (reward,) close.
 */
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

/** The events of a placement's ad; an error of null means success. */
public interface HeliumInterstitialAdListener {
    void didReceiveWinningBid(String placementName, HashMap<String, String> bidInfo);

    void didCache(String placementName, Error error);

    void didShow(String placementName, Error error);

    void didClose(String placementName, Error error);
}
