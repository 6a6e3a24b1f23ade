/*
 * Stand-in for the Facebook SDK's user profile: only the members the project calls. A change of the
 * current profile reaches every tracking ProfileTracker on the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Profile {
    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id, name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public static synchronized Profile getCurrentProfile() { return current; }

    public static synchronized void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (same(old, profile)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ProfileTracker tracker : new ArrayList<>(trackers)) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        });
    }

    static synchronized void reset() {
        current = null;
        trackers.clear();
    }

    private static boolean same(Profile a, Profile b) {
        if (a == null || b == null) return a == b;
        return a.id.equals(b.id) && String.valueOf(a.name).equals(String.valueOf(b.name));
    }
}
