/*
 * Stand-in for the Facebook bidding kit, which is not part of this tree: only the members the
 * project calls. There is no bidding service here, so a bid request is answered, on the main
 * looper, with no bid; the caller then loads the ad without one.
 */
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FBAdBidRequest {
    private final String placementId;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    public FBAdBidRequest(Context context, String platformId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        return this;
    }

    public void getFBBid(BidResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.handleBidResponse(new FBAdBidResponse(false, 0, null, placementId, null)));
    }
}
