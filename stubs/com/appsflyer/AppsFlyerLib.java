/*
 * Stand-in for the AppsFlyer attribution SDK, which is not part of this tree: only the members the
 * project calls. It records every event it is given in `events` ("name {values}") so that a test
 * can read them, and logs it. The install's AppsFlyer id is made once and kept in the app's
 * preferences. Tracking starts only after init with a dev key; the conversion listener then gets
 * the install's attribution on the main looper: organic (no campaign reaches this device), first
 * launch or not.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    /** Every event tracked in this process, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() { return instance; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        if (TextUtils.isEmpty(devKey)) {
            Log.e("AppsFlyer", "startTracking: init with a dev key first");
            return;
        }
        SharedPreferences prefs = prefs(application);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        record("launch", Collections.singletonMap("dev_key", devKey));
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) return;
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", String.valueOf(firstLaunch));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallConversionDataLoaded(data));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record(eventName, eventValues == null ? Collections.<String, Object>emptyMap() : eventValues);
    }

    public void trackAppLaunch(Context context, String devKey) {
        record("app_launch", Collections.singletonMap("dev_key", devKey));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
    }

    private static void record(String name, Map<String, ?> values) {
        String event = name + " " + new TreeMap<>(values);
        events.add(event);
        Log.i("AppsFlyer", event);
    }
}
