/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the interstitial and the rewarded video share: a placement's ad that loads when it has a
 * placement id (or a bid's payload), is shown once, and is then used up.
 */
abstract class FullScreenAd implements Ad {
    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;
    AdListener listener;
    private boolean loaded, invalidated;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        load(placementId);
    }

    void load(String source) {
        main.post(() -> {
            // Any non-empty id fills here; the SDK requests an ad, which may not fill.
            loaded = source != null && !source.isEmpty();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, new AdError(1001, "No fill"));
        });
    }

    public boolean isAdLoaded() { return loaded; }

    public boolean isAdInvalidated() { return invalidated; }

    /** Shows the loaded ad once; false when there is none to show. */
    public boolean show() {
        if (!loaded || invalidated) return false;
        loaded = false;
        invalidated = true;
        played();
        return true;
    }

    abstract void played();

    public void destroy() {
        loaded = false;
        invalidated = true;
        listener = null;
    }
}
