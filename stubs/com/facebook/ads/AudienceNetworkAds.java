/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** The SDK's version, which the ad detector reads by name. */
    public static final String VERSION = "5.6.1";

    private static boolean initialized;

    public static boolean isInitialized(Context context) { return initialized; }

    public static void initialize(Context context) { initialized = true; }
}
