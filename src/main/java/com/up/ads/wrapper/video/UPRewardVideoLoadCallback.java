package com.up.ads.wrapper.video;

/** The answer of a rewarded video's load. */
public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
