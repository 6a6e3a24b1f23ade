/*
 * Stand-in for the ironSource SDK (demand-only mode), which is not part of this tree: only the
 * members the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    /**
     * Fixed here; the real call reports the SDK build in use.
     */
    public static String getSDKVersion() { return "6.17.0"; }
}
