package com.up.ads.debug;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.ConfigManager;

/** Switches of the debug event stream: on while the game has made the SDK debuggable. */
public final class AdConfig {
    private AdConfig() {
    }

    public static boolean isDebug() {
        return UPAdsSdk.isDebuggable();
    }

    /** Debug events are logged when the SDK is debuggable or the config opens the log. */
    public static boolean isDebugLogEnabled() {
        // Short-circuit: ConfigManager is consulted only when the SDK is not debuggable.
        return isDebug() || ConfigManager.getInstance().isLogOpen();
    }
}
