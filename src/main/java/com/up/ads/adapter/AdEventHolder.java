package com.up.ads.adapter;

/** The one listener of the networks whose SDK has a single, process-wide callback. */
public final class AdEventHolder {
    private static AdEventListener listener;

    private AdEventHolder() {
    }

    public static void setListener(AdEventListener l) {
        // Only one listener is held: a later call replaces the earlier one, and only the last one
        // hears events.
        listener = l;
    }

    public static AdEventListener getListener() {
        return listener;
    }
}
