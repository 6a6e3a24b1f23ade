/*
 * Writes the SDK's debug events to the Android log under one tag. A few methods take a message and
 * an optional placement and write it at debug, info or error level. All the others pass a label
 * and their string arguments to one private helper that writes a single debug line. No state is
 * kept and nothing is sent over the network.
 */
package com.up.ads.debug;

import android.util.Log;

/** The debug event stream: each event is written to the log under the AdsDebug tag. */
public final class AdEventDispatcher {
    private static final String TAG = "AdsDebug";

    private AdEventDispatcher() {
    }

    /**
     * Written at debug level with the message as given, without a placement prefix.
     */
    public static void dispatchEvent(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The placement goes first in brackets: ("loaded", "home") logs "[home] loaded"; a null
     * placement prints as [null].
     */
    public static void dispatchEventWithPlacement(String msg, String placementId) {
        Log.d(TAG, "[" + placementId + "] " + msg);
    }

    /**
     * Same format as dispatchEventWithPlacement, but at info level.
     */
    public static void dispatchEventWithPlacementInfo(String msg, String placementId) {
        Log.i(TAG, "[" + placementId + "] " + msg);
    }

    /**
     * Only this overload writes at error level; the five-argument logError below writes at debug
     * level.
     */
    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Joins the label and the fields with Arrays.toString: log("event", "p", null, "m") gives
     * "event [p, null, m]".
     */
    private static void log(String event, String... fields) {
        Log.d(TAG, event + " " + java.util.Arrays.toString(fields));
    }

    /**
     * isReward only picks the label, "reward info" or "info"; the fields keep the order slot,
     * placement, message, ad id.
     */
    public static void logInfo(boolean isReward, String slotId, String placementId, String msg, String adId) {
        log(isReward ? "reward info" : "info", slotId, placementId, msg, adId);
    }

    public static void logDebug(boolean isReward, String slotId, String placementId, String msg, String adId) {
        log(isReward ? "reward debug" : "debug", slotId, placementId, msg, adId);
    }

    /**
     * Three fields and no reward flag: logDebug("k", "u", "m") gives "debug [k, u, m]".
     */
    public static void logDebug(String key, String url, String msg) {
        log("debug", key, url, msg);
    }

    public static void logError(boolean isReward, String slotId, String placementId, String msg, String adId) {
        log(isReward ? "reward error" : "error", slotId, placementId, msg, adId);
    }

    /**
     * Labelled "event"; the four-argument logEvent at the end of the class uses the label
     * "logEvent" instead.
     */
    public static void logEvent(String placement, String url, String msg) {
        log("event", placement, url, msg);
    }

    /**
     * The request id is the last field, after the placement, ad unit and message.
     */
    public static void dispatchLoadFail(boolean isReward, String placement, String adUnitId, String msg, String requestId) {
        log(isReward ? "reward load fail" : "load fail", placement, adUnitId, msg, requestId);
    }

    /**
     * From here on each method uses its own name as the label and its four arguments as fields,
     * e.g. dispatchShow("home", "net", "shown", null) gives "dispatchShow [home, net, shown,
     * null]".
     */
    public static void dispatchShow(String placement, String source, String message, String extra) {
        log("dispatchShow", placement, source, message, extra);
    }

    public static void dispatchClick(String placement, String source, String message, String extra) {
        log("dispatchClick", placement, source, message, extra);
    }

    public static void dispatchClose(String placement, String source, String message, String extra) {
        log("dispatchClose", placement, source, message, extra);
    }

    /**
     * Differs from dispatchClick only in its label, so the two appear as separate events in the
     * log.
     */
    public static void dispatchClicked(String placement, String source, String message, String extra) {
        log("dispatchClicked", placement, source, message, extra);
    }

    public static void dispatchOpen(String placement, String source, String message, String extra) {
        log("dispatchOpen", placement, source, message, extra);
    }

    /**
     * Likewise, dispatchClose and dispatchClosed share their format and differ only in label.
     */
    public static void dispatchClosed(String placement, String source, String message, String extra) {
        log("dispatchClosed", placement, source, message, extra);
    }

    public static void dispatchPlay(String placement, String source, String message, String extra) {
        log("dispatchPlay", placement, source, message, extra);
    }

    public static void reportReward(String placement, String source, String message, String extra) {
        log("reportReward", placement, source, message, extra);
    }

    public static void reportPlay(String placement, String source, String message, String extra) {
        log("reportPlay", placement, source, message, extra);
    }

    public static void reportAdEvent(String placement, String source, String message, String extra) {
        log("reportAdEvent", placement, source, message, extra);
    }

    public static void reportNoReward(String placement, String source, String message, String extra) {
        log("reportNoReward", placement, source, message, extra);
    }

    public static void reportClose(String placement, String source, String message, String extra) {
        log("reportClose", placement, source, message, extra);
    }

    /**
     * reportClick and logClick below both log clicks under different labels, so a filter on one
     * label misses the other.
     */
    public static void reportClick(String placement, String source, String message, String extra) {
        log("reportClick", placement, source, message, extra);
    }

    public static void onPluginShow(String placement, String source, String message, String extra) {
        log("onPluginShow", placement, source, message, extra);
    }

    public static void onPluginShowDid(String placement, String source, String message, String extra) {
        log("onPluginShowDid", placement, source, message, extra);
    }

    /**
     * Like the other methods, it only writes a log line; it neither grants nor records a reward.
     */
    public static void onRewardGiven(String placement, String source, String message, String extra) {
        log("onRewardGiven", placement, source, message, extra);
    }

    public static void onRewardCancel(String placement, String source, String message, String extra) {
        log("onRewardCancel", placement, source, message, extra);
    }

    public static void onRewardClick(String placement, String source, String message, String extra) {
        log("onRewardClick", placement, source, message, extra);
    }

    public static void onRewardClose(String placement, String source, String message, String extra) {
        log("onRewardClose", placement, source, message, extra);
    }

    public static void logClick(String placement, String source, String message, String extra) {
        log("logClick", placement, source, message, extra);
    }

    public static void logLoaded(String placement, String source, String message, String extra) {
        log("logLoaded", placement, source, message, extra);
    }

    public static void logLoadStart(String placement, String source, String message, String extra) {
        log("logLoadStart", placement, source, message, extra);
    }

    public static void logShow(String placement, String source, String message, String extra) {
        log("logShow", placement, source, message, extra);
    }

    public static void logEvent(String placement, String source, String message, String extra) {
        log("logEvent", placement, source, message, extra);
    }
}
