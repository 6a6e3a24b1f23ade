package com.up.ads.wrapper.icon;

/** What an icon ad tells its owner. */
public interface UPIconAdListener {
    /**
     * Each load gives exactly one of the two answers, if a listener is set.
     */
    void onLoadSuccessed();

    void onLoadFailed();

    void onClicked();

    void onDisplayed();
}
