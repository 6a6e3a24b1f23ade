/*
 * Stand-in for the AppLovin SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, close.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/** One SDK per key; the key comes from the caller or from the manifest's applovin.sdk.key. */
public class AppLovinSdk {
    /** The SDK's version, which the ad detector reads by name. */
    public static final String VERSION = "9.11.1";

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey);
    }

    public static AppLovinSdk getInstance(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) key = info.metaData.getString("applovin.sdk.key");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return getInstance(key, new AppLovinSdkSettings(), context);
    }

    /**
     * The settings and context are ignored here; the real SDK applies the settings to the instance
     * it makes.
     */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        String key = sdkKey == null ? "" : sdkKey;
        AppLovinSdk sdk = instances.get(key);
        if (sdk == null) instances.put(key, sdk = new AppLovinSdk(key));
        return sdk;
    }

    public AppLovinAdService getAdService() { return adService; }
}
