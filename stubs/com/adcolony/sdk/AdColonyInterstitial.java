/*
 * Stand-in for the AdColony SDK, which is not part of this tree: only the members the project
 * calls. A request answers on the main looper; a show runs open, close.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/** A filled ad of one zone; it expires once shown or destroyed. */
public class AdColonyInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) { this.listener = listener; }

    public boolean isExpired() { return expired; }

    /** Plays the ad; false when it has expired. */
    public boolean show() {
        if (expired) return false;
        expired = true;
        main.post(() -> {
            if (listener != null) listener.onOpened(this);
        });
        main.post(() -> {
            if (listener != null) listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
