/*
 * Stand-in for the PlayableAds SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.sw.playablead.app;

import android.os.Handler;
import android.os.Looper;

/**
 * What every ad kind here shares: it loads when it has an id (a playable id or an app key), and a
 * shown ad is used up. The subclass tells its own listener.
 */
abstract class PlayableAd {
    final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    /** The id the ad loads by; empty or null when it has none. */
    abstract String id();

    abstract void loaded(boolean success);

    /** Posts the events of a show. */
    abstract void played();

    public void load() {
        main.post(() -> {
            String id = id();
            ready = id != null && !id.isEmpty();
            loaded(ready);
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        if (!ready) return;
        ready = false;
        played();
    }

    public void destroy() { ready = false; }
}
