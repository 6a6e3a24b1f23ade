/*
 * Stand-in for the Amazon Mobile Ads SDK, which is not part of this tree: only the members the
 * project calls. A load answers on the main looper; a show runs open (expand), close (dismiss).
 */
package com.amazon.device.ads;

public class AdRegistration {
    static String appKey;

    public static void setAppKey(String key) { appKey = key; }

    /**
     * The version is fixed here, where the real SDK reports the version of the library in use.
     */
    public static String getVersion() { return "5.9.0"; }
}
