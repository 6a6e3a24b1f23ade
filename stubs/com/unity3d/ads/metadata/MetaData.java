/*
 * Stand-in for the Unity Ads SDK (3.x API), which is not part of this tree: only the members the
 * project calls. Its events come on the main looper; a show runs start (open), finish (close).
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Settings for the SDK (such as the GDPR consent), which take effect on commit. */
public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> entries = new HashMap<>();

    public MetaData(Context context) {}

    public void set(String key, Object value) { entries.put(key, value); }

    public void commit() {
        synchronized (committed) {
            committed.putAll(entries);
        }
    }
}
