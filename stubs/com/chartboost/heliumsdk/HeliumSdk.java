/*
 * Stand-in for the Chartboost Helium SDK, which is not part of this tree: only the members the
 * project calls. There is no auction service here, so no winning bid is announced; a load answers
 * on the main looper, and a show runs open, (reward,) close.
 */
package com.chartboost.heliumsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HeliumSdk {
    public interface HeliumSdkListener {
        /** The start's outcome: null when it succeeded. */
        void didInitialize(Error error);
    }

    private static boolean subjectToCoppa, subjectToGDPR, userHasGivenConsent;

    /** Starts the SDK for an app; it fails without an app id and signature. */
    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean valid = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
            listener.didInitialize(valid ? null : new Error("app id and signature are required"));
        });
    }

    public static void setSubjectToCoppa(boolean value) { subjectToCoppa = value; }

    public static void setSubjectToGDPR(boolean value) { subjectToGDPR = value; }

    public static void setUserHasGivenConsent(boolean value) { userHasGivenConsent = value; }

    /** The host activity's lifecycle, which the SDK follows to show its ads; nothing to do here. */
    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    /**
     * The version is fixed here, where the real SDK reports the version of the library in use.
     */
    public static String getVersion() { return "2.3.0"; }
}
