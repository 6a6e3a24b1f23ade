package com.up.ads.wrapper.banner;

/** What a banner tells its owner. */
public interface UPBannerAdListener {
    void onDisplayed();

    void onClicked();
}
