/*
 * Stand-in for the myTarget SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (video completed,) close.
 */
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad of one slot: it loads when it has a slot id, and shows once. */
public class InterstitialAd {
    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The context is ignored here; the real ad uses it to load and show.
     */
    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) { this.listener = listener; }

    public void load() {
        main.post(() -> {
            loaded = slotId > 0;
            if (listener == null) return;
            if (loaded) listener.onLoad(this);
            else listener.onNoAd("no slot id", this);
        });
    }

    public void show() {
        final InterstitialAdListener l = listener;
        if (!loaded || l == null) return;
        loaded = false;
        main.post(() -> l.onDisplay(this));
        main.post(() -> l.onVideoCompleted(this));
        main.post(() -> l.onDismiss(this));
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
