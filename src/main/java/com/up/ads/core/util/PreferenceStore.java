/*
 * Wraps one private SharedPreferences file with typed getters and setters for the SDK's stored
 * values. The getters return false, 0 or null for a missing key, and each setter writes with
 * apply, so memory is updated at once and the write reaches disk in the background.
 */
package com.up.ads.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** The SDK's stored values, in one SharedPreferences file. */
public final class PreferenceStore {
    private static final String FILE = "up_ads_prefs";
    /** How long a report window stays open (isExpired). */
    private static final long REPORT_WINDOW = 24 * 60 * 60 * 1000L;

    private PreferenceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so the context passed in must not be null.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean hasCache(Context context, String key) {
        // False both for an absent key and for a stored empty string.
        return !TextUtils.isEmpty(getString(context, key));
    }

    /** True when no time is stored under the key or it is older than the report window. */
    public static boolean isExpired(Context context, String key) {
        long time = getLong(context, key);
        // Example: a time stored 25 hours ago gives 90,000,000 ms > 86,400,000, so it is expired;
        // a time 2 hours ahead of the clock gives a negative gap and is not expired.
        return time <= 0 || System.currentTimeMillis() - time > REPORT_WINDOW;
    }
}
