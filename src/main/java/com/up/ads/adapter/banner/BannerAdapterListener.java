package com.up.ads.adapter.banner;

/** What a loaded banner tells its owner. */
public interface BannerAdapterListener {
    void onClicked();
}
