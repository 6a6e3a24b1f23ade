package com.up.ads.config.manager;

/** Told by ConfigManager when the device's network changes. */
public interface NetworkChangeListener {
    /** wifi: the device is on wifi now; connected: it has a network at all. */
    void onNetworkChanged(boolean wifi, boolean connected);
}
