/*
 * Keeps one AdLoader per placement key in a static map. Because create is synchronized, the lookup
 * and the insert are one step, so two threads asking for the same key never build two loaders.
 */
package com.up.ads.mediation.loader;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.config.PlacementConfig;

import java.util.HashMap;
import java.util.Map;

/** One loader per placement, kept across calls and given the placement's latest config. */
public final class AdLoaderFactory {
    private static final Map<String, AdLoader<AdAdapter>> LOADERS = new HashMap<>();

    private AdLoaderFactory() {
    }

    public static synchronized AdLoader<AdAdapter> create(PlacementConfig config) {
        AdLoader<AdAdapter> loader = LOADERS.get(config.getKey());
        if (loader == null) {
            loader = new AdLoader<>(config);
            LOADERS.put(config.getKey(), loader);
        }
        // This runs for new and reused loaders alike, so the returned loader always holds the
        // config passed to this call.
        loader.setConfig(config);
        return loader;
    }
}
