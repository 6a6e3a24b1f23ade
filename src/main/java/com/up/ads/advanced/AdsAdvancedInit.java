package com.up.ads.advanced;

import com.up.ads.core.util.ReportManager;

/** The start of the advanced features the config can switch on: reported to the ad server. */
public final class AdsAdvancedInit {
    private AdsAdvancedInit() {
    }

    public static void init() {
        // Each call sends the event again; nothing else starts here.
        ReportManager.getInstance().event("_NEW_ADV_INIT").send();
    }
}
