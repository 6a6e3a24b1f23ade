package com.up.ads.config.manager;

/** Told when a new config has been read. */
public interface BannerCallback {
    /**
     * Nothing is passed; listeners read the new values themselves.
     */
    void onConfigUpdated();
}
