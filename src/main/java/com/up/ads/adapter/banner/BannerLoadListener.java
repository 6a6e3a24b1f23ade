package com.up.ads.adapter.banner;

/** The end of one banner load. */
public interface BannerLoadListener {
    void onLoaded();

    void onError(String message);
}
