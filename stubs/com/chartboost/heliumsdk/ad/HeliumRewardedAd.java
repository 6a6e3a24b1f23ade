/*
 * Stand-in for the Chartboost Helium SDK, which is not part of this tree: only the members the
 * project calls. There is no auction service here, so no winning bid is announced; a load answers
 * on the main looper, and a show runs open, (reward,) close.
 */
package com.chartboost.heliumsdk.ad;

public class HeliumRewardedAd extends HeliumAd {
    private final HeliumRewardedAdListener listener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        super(placementName);
        this.listener = listener;
    }

    @Override
    void cacheResult(Error error) { listener.didCache(placementName, error); }

    @Override
    void showResult(Error error) { listener.didShow(placementName, error); }

    @Override
    void played() {
        main.post(() -> listener.didReceiveReward(placementName, "1"));
        main.post(() -> listener.didClose(placementName, null));
    }
}
