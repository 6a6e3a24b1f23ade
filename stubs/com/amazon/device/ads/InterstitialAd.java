/*
 * Stand-in for the Amazon Mobile Ads SDK, which is not part of this tree: only the members the
 * project calls. A load answers on the main looper; a show runs open (expand), close (dismiss).
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: it loads once the app key is set, and a shown ad is used up. */
public class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading, ready;

    public InterstitialAd(Context context) {}

    public void setListener(AdListener listener) { this.listener = listener; }

    /** Starts a load; false while one is already running. */
    public boolean loadAd() {
        if (loading) return false;
        loading = true;
        main.post(() -> {
            loading = false;
            String key = AdRegistration.appKey;
            ready = key != null && !key.isEmpty();
            if (listener == null) return;
            if (ready) listener.onAdLoaded(this, new AdProperties());
            else listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key"));
        });
        return true;
    }

    public boolean isReady() { return ready; }

    /** Shows the loaded ad once; false when there is none. */
    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        main.post(() -> {
            if (listener != null) listener.onAdExpanded(this);
        });
        main.post(() -> {
            if (listener != null) listener.onAdDismissed(this);
        });
        return true;
    }
}
