package com.up.ads.wrapper.interstitial;

/** What the game hears of an interstitial it shows. */
public interface UPInterstitialAdListener {
    void onClicked();

    void onClosed();

    void onDisplayed();
}
