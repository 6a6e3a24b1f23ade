package com.up.ads.startup;

import com.up.ads.core.util.ReportManager;

/** The work done once at each SDK start: the start is reported to the ad server. */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
        // Nothing here guards against a second call; each call sends one event.
        ReportManager.getInstance().event("_NEW_SDK_START").send();
    }
}
