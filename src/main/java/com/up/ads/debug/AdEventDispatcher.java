package com.up.ads.debug;

import android.util.Log;

/** The debug event stream: each event is written to the log under the AdsDebug tag. */
public final class AdEventDispatcher {
    private static final String TAG = "AdsDebug";

    private AdEventDispatcher() {
    }

    public static void dispatchEvent(String msg) {
        Log.d(TAG, msg);
    }

    public static void dispatchEventWithPlacement(String msg, String placementId) {
        Log.d(TAG, "[" + placementId + "] " + msg);
    }

    public static void dispatchEventWithPlacementInfo(String msg, String placementId) {
        Log.i(TAG, "[" + placementId + "] " + msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
