package com.up.ads.mediation;

import android.content.Context;

import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.core.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The names of the network modules the config uses (networks and their helper modules), kept in
 * the preferences between runs.
 */
public final class AdsNetworkNames {
    private static final String KEY_NAMES = "key_ads_network_names";
    private static final List<String> NAMES = new ArrayList<>();

    private AdsNetworkNames() {
    }

    public static synchronized void loadNames(Context context) {
        // Cleared first, so a stored list that is missing or does not parse leaves the names
        // empty.
        NAMES.clear();
        try {
            JSONArray stored = new JSONArray(PreferenceStore.getString(context, KEY_NAMES));
            for (int i = 0; i < stored.length(); i++) NAMES.add(stored.getString(i));
        } catch (Exception ignored) {
            // nothing stored yet
        }
    }

    /** The write is made outside the lock: the config's thread must not hold it while the preferences save. */
    public static void saveNames(Context context, List<String> names) {
        String json;
        synchronized (AdsNetworkNames.class) {
            NAMES.clear();
            // A null list clears the names and saves an empty array.
            if (names != null) NAMES.addAll(names);
            json = new JSONArray(NAMES).toString();
        }
        PreferenceStore.putString(context, KEY_NAMES, json);
    }

    /** Drops the networks whose SDK is not in the app; helper modules stay. */
    public static synchronized void checkNames(Context context) {
        List<String> kept = new ArrayList<>();
        for (String name : NAMES) {
            // Helper modules are kept whatever is installed; only ad network names are checked
            // against the installed SDKs.
            if (!isNetwork(name) || AdSdkDetector.isAdapterInstalled(name)) kept.add(name);
        }
        // saveNames takes the same class lock again, which a reentrant Java monitor allows.
        saveNames(context, kept);
    }

    /** The name is one of an ad network (not of a helper module). */
    public static boolean isNetwork(String name) {
        for (AdNetwork network : AdNetwork.values()) {
            // Names compare exactly, case included.
            if (network.getName().equals(name)) return true;
        }
        return false;
    }
}
