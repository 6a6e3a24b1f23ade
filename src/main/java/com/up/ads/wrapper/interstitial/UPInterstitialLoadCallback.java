package com.up.ads.wrapper.interstitial;

/** The answer of an interstitial's load, with its placement. */
public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String placement);

    void onLoadFailed(String placement);
}
