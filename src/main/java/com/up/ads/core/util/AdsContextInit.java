/*
 * Gathers the device and app facts the SDK sends: a device id that stays the same across launches,
 * request headers, the app's version name and code, the OS version, the locale's language and
 * country, and the current network kind. The device id is cached in a static field after its first
 * read, and every other value is read fresh on each call.
 */
package com.up.ads.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.up.ads.strings.AbTestKeys;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** The device's and the app's facts the SDK sends with its requests. */
public final class AdsContextInit {
    private static final String KEY_DEVICE_ID = "key_ads_device_id";
    private static String sDeviceId;

    private AdsContextInit() {
    }

    /** Reads or makes the device id (the Android id, or a random one kept in the preferences). */
    public static void init(Context context) {
        getDeviceId(context);
    }

    /**
     * Tries the memory cache, then the stored preference, then the Android id, then a random UUID;
     * a newly found id is stored, so later launches return the same id.
     */
    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId == null) {
            String id = PreferenceStore.getString(context, KEY_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(id)) id = UUID.randomUUID().toString();
                PreferenceStore.putString(context, KEY_DEVICE_ID, id);
            }
            sDeviceId = id;
        }
        return sDeviceId;
    }

    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "UpAds/3008.1 (Android " + Build.VERSION.RELEASE + ")");
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        // A null context leaves out X-Package, while the other two headers are always set.
        if (context != null) headers.put("X-Package", context.getPackageName());
        return headers;
    }

    /**
     * Any lookup failure yields null, which getAppVersion turns into "" and getVersionCode into 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /** The advertising id; without the ads identifier service it is the device id. */
    public static String getAdId(Context context) {
        return getDeviceId(context);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network not yet connected all give
        // "none".
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than wifi, such as cellular or ethernet, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? AbTestKeys.NETWORK_WIFI : "mobile";
    }
}
