/*
 * Stand-in for the Chartboost Helium SDK, which is not part of this tree: only the members the
 * project calls. There is no auction service here, so no winning bid is announced; a load answers
 * on the main looper, and a show runs open, (reward,) close.
 */
package com.chartboost.heliumsdk.ad;

import android.os.Handler;
import android.os.Looper;

/** A placement's ad, shared by both kinds: it caches when it names a placement, and shows once. */
abstract class HeliumAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final String placementName;
    private boolean cached;

    HeliumAd(String placementName) {
        this.placementName = placementName;
    }

    public void load() {
        main.post(() -> {
            cached = placementName != null && !placementName.isEmpty();
            cacheResult(cached ? null : new Error("no ad for placement " + placementName));
        });
    }

    public boolean readyToShow() { return cached; }

    public void show() {
        if (!cached) {
            main.post(() -> showResult(new Error("no cached ad for placement " + placementName)));
            return;
        }
        cached = false;
        main.post(() -> showResult(null));
        played();
    }

    abstract void cacheResult(Error error);

    abstract void showResult(Error error);

    /** Posts what follows a successful show: the reward, if any, and the close. */
    abstract void played();
}
