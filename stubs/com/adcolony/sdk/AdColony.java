/*
 * Stand-in for the AdColony SDK, which is not part of this tree: only the members the project
 * calls. A request answers on the main looper; a show runs open, close.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zones = new HashSet<>();

    /** Starts the SDK for an app and its zones; false without an app id or a zone. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty() || zoneIds.length == 0) return false;
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    /** Asks for an ad of a configured zone; a zone that was not configured is not filled. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return true;
    }

    /**
     * A fixed string in this stub, whereas the real AdColony reports the version of the SDK in
     * use.
     */
    public static String getSDKVersion() { return "4.1.4"; }
}
