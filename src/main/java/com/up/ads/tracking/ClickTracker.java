package com.up.ads.tracking;

import com.up.ads.core.util.ReportManager;
import com.up.ads.strings.AbTestKeys;

import java.util.HashMap;

/** Reports an interstitial's click to the report server: which network, request and ad unit. */
public class ClickTracker {
    /**
     * Turns an interstitial click into event _NEW_IL_CLICK_TRACK. The network name, request id and
     * ad unit id go under AbTestKeys' ad-name, request-id and ad-id keys in a new map for each
     * click, which ReportManager sends. The single shared instance keeps no state between calls.
     */
    private static final String EVENT_CLICK_TRACK = "_NEW_IL_CLICK_TRACK";
    private static final ClickTracker INSTANCE = new ClickTracker();

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(String adSource, String requestId, String adUnitId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AbTestKeys.KEY_AD_NAME, adSource);
        params.put(AbTestKeys.KEY_REQUEST_ID, requestId);
        params.put(AbTestKeys.KEY_AD_ID, adUnitId);
        ReportManager.getInstance().event(EVENT_CLICK_TRACK).params(params).send();
    }
}
