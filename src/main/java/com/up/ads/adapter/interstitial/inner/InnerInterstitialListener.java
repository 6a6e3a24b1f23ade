package com.up.ads.adapter.interstitial.inner;

/** What the in-house interstitial tells its adapter. */
public interface InnerInterstitialListener {
    /**
     * The code is InnerInterstitialAd.ERROR_NO_CONFIG, the only one it sends.
     */
    void onLoadFailed(int errorCode);

    void onLoaded();

    void onOpened();

    void onClosed();

    void onClicked();
}
