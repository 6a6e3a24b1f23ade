package com.up.ads.tool;

import android.content.Context;
import android.util.Log;

import com.up.ads.UPAdsSdk;

import java.io.File;

/**
 * The SDK's log. The developer's lines (cpLog*) show when the game made the SDK debuggable; the
 * SDK's own lines show in log mode, which a file named up_ads_log in the app's files turns on.
 */
public final class LogHelper {
    /**
     * Public and settable; setTAG changes the tag of every later line, of both kinds.
     */
    public static String TAG = "UpAds";
    /**
     * False until enableLogModeByFile runs, and read only then, so a file created later needs
     * another call.
     */
    private static boolean sLogMode;

    private LogHelper() {
    }

    public static void setTAG(String tag) {
        TAG = tag;
    }

    public static void enableLogModeByFile(Context context) {
        // Only the file's presence counts, not its content.
        sLogMode = new File(context.getFilesDir(), "up_ads_log").exists();
    }

    public static void cpLogI(String msg) {
        if (UPAdsSdk.isDebuggable()) Log.i(TAG, msg);
    }

    public static void cpLogW(String msg) {
        if (UPAdsSdk.isDebuggable()) Log.w(TAG, msg);
    }

    public static void cpLogE(String msg) {
        if (UPAdsSdk.isDebuggable()) Log.e(TAG, msg);
    }

    public static void i(String msg) {
        if (sLogMode) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (sLogMode) Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (sLogMode) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (sLogMode) Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        if (sLogMode) Log.e(TAG, msg, e);
    }
}
