package com.up.ads.click;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.up.ads.UPAdsSdk;

/**
 * Sees a click on an ad whose network tells none: while the ad shows, the app going to the
 * background (its last started activity stops) is the user following the ad.
 */
public final class AdClickerHelper {
    public interface AdClickListener {
        void onClick(long clickTimeMillis);
    }

    private static AdClickListener clickListener;
    private static Application application;
    private static int started;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Counting starts at 1 for the ad's activity, so zero means no activity of the app is
            // started.
            if (--started == 0 && clickListener != null) {
                AdClickListener l = clickListener;
                // Stopped first, so the listener fires once per startTracking, even if it starts
                // tracking again.
                stopTracking();
                l.onClick(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private AdClickerHelper() {
    }

    /** Starts watching, the app being in front with the ad. */
    public static synchronized void startTracking(AdClickListener listener) {
        // Any earlier tracking is unregistered, so the callbacks are never registered twice.
        stopTracking();
        clickListener = listener;
        // Assumes exactly one started activity now; more would delay the click until they all
        // stop.
        started = 1;
        application = (Application) UPAdsSdk.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    public static synchronized void stopTracking() {
        clickListener = null;
        if (application != null) application.unregisterActivityLifecycleCallbacks(CALLBACKS);
        application = null;
    }
}
