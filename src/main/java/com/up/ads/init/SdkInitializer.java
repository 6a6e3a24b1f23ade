package com.up.ads.init;

import android.app.Application;

import com.up.ads.UPAdsSdk;
import com.up.ads.core.util.TaskScheduler;

/** Starts the SDK for an ad object made before the game's init, and tells when it is up. */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    /** How the wrappers hear the result. */
    public abstract static class InitCallback {
        public void onInitResult(String result) {
        }
    }

    public static void init(Application application) {
        // Does nothing once the SDK is initialized.
        if (!UPAdsSdk.isInited()) UPAdsSdk.init(application);
    }

    public static void addInitCallback(final InitCallback callback) {
        // The callback runs on the main thread after init, and the result passed is always
        // "success".
        TaskScheduler.postAfterInit(new Runnable() {
            @Override
            public void run() {
                callback.onInitResult("success");
            }
        });
    }
}
