/*
 * Stand-in for the AppLovin SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, close.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Loads ads for one SDK key: an SDK without a key gets none. */
public class AppLovinAdService {
    /** The error code of a load without a valid SDK key. */
    public static final int INVALID_SDK_KEY = -300;

    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        loadNextAdForZoneId(null, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdkKey == null || sdkKey.isEmpty()) listener.failedToReceiveAd(INVALID_SDK_KEY);
            else listener.adReceived(() -> zoneId);
        });
    }
}
