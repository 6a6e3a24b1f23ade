/*
 * Stand-in for the Facebook SDK's app event logger: only the members the project calls. It records
 * every event it is given in `events` ("name {params}") so that a test can read them, and logs it.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    /** Every event logged in this process, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public static void activateApp(Application application, String applicationId) {
        com.facebook.FacebookSdk.setApplicationId(applicationId);
        record("activate_app", Collections.singletonMap("app_id", applicationId));
    }

    public static void deactivateApp(Context context) {
        record("deactivate_app", Collections.emptyMap());
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, toMap(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Map<String, Object> params = toMap(parameters);
        params.put("amount", purchaseAmount.toPlainString());
        params.put("currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", params);
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new TreeMap<>();
        if (bundle != null) for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        return map;
    }

    /**
     * Kept in this process and the log only; the SDK sends events to Facebook's servers.
     */
    private static void record(String name, Map<String, ?> params) {
        String event = name + " " + new TreeMap<>(params);
        events.add(event);
        Log.i("AppEventsLogger", event);
    }
}
