/*
 * Turns a rewarded-video click into event _NEW_RDA_CLICK_REPORT. The placement, request id and
 * source JSON go under AbTestKeys' placement, request-id and aff-info keys in a new map for each
 * call, which ReportManager sends. The single shared instance holds no state.
 */
package com.up.ads.track;

import com.up.ads.core.util.ReportManager;
import com.up.ads.strings.AbTestKeys;

import java.util.HashMap;

/** Reports a rewarded video's click to the report server: the placement, request and source. */
public class ClickReporter {
    private static final String EVENT_CLICK_REPORT = "_NEW_RDA_CLICK_REPORT";
    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    public void report(String placement, String requestId, String affJson) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AbTestKeys.KEY_PLACEMENT, placement);
        params.put(AbTestKeys.KEY_REQUEST_ID, requestId);
        params.put(AbTestKeys.KEY_AFF_INFO, affJson);
        ReportManager.getInstance().event(EVENT_CLICK_REPORT).params(params).send();
    }
}
