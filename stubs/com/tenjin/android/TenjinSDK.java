/*
 * Stand-in for the Tenjin attribution SDK, which is not part of this tree: only the members the
 * project calls. One instance per API key; it records what it is sent in `events` so that a test
 * can read them, and logs it. Events are sent only once the instance has connected.
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenjinSDK {
    /** Everything sent in this process, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, TenjinSDK> instances = new HashMap<>();

    private final String apiKey;
    private boolean connected;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) instances.put(apiKey, sdk = new TenjinSDK(apiKey));
        return sdk;
    }

    public void connect() {
        connected = true;
        record("connect " + apiKey);
    }

    public void eventWithName(String name) {
        record("event " + name);
    }

    public void transaction(String productName, String currencyCode, int quantity, double unitPrice) {
        record("transaction " + productName + " " + quantity + " x " + unitPrice + " " + currencyCode);
    }

    private void record(String event) {
        if (!connected) {
            Log.w("Tenjin", "not connected, dropped: " + event);
            return;
        }
        // Kept in this process only; the real SDK sends each event to Tenjin's servers.
        events.add(event);
        Log.i("Tenjin", event);
    }
}
