/*
 * Stand-in for the Facebook bidding kit, which is not part of this tree: only the members the
 * project calls. There is no bidding service here, so a bid request is answered, on the main
 * looper, with no bid; the caller then loads the ad without one.
 */
package com.facebook.bidding;

/** A bid's answer: its price and the payload that loads the won ad. */
public class FBAdBidResponse {
    private final boolean success;
    private final double price;
    private final String currency, placementId, payload;

    FBAdBidResponse(boolean success, double price, String currency, String placementId, String payload) {
        this.success = success;
        this.price = price;
        this.currency = currency;
        this.placementId = placementId;
        this.payload = payload;
    }

    public boolean isSuccess() { return success; }

    public double getPrice() { return price; }

    public String getCurrency() { return currency; }

    public String getPlacementId() { return placementId; }

    public String getPayload() { return payload; }

    /** Tells the bidder the auction's outcome; with no bidder here there is no one to tell. */
    public void notifyWin() {}

    public void notifyLoss() {}
}
