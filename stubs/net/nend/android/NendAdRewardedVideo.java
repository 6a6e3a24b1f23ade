/*
 * Stand-in for the nend SDK, which is not part of this tree: only the members the project calls.
 * A load answers on the main looper; a show runs open, (reward,) close.
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdRewardedVideo extends NendAdVideo {
    private NendAdRewardedListener listener;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        super(spotId, apiKey);
    }

    public void setAdListener(NendAdRewardedListener listener) { this.listener = listener; }

    public void loadAd() {
        main.post(() -> {
            loaded = validSpot();
            if (listener == null) return;
            if (loaded) listener.onLoaded(this);
            else listener.onFailedToLoad(this, ERROR_INVALID_SPOT);
        });
    }

    /** Plays the video to its end; the reward is one unit. */
    public void showAd(Activity activity) {
        final NendAdRewardedListener l = listener;
        if (l == null) return;
        if (!loaded) {
            main.post(() -> l.onFailedToPlay(this));
            return;
        }
        loaded = false;
        main.post(() -> {
            l.onShown(this);
            l.onStarted(this);
        });
        main.post(() -> {
            l.onCompleted(this);
            // Fixed here; the real SDK gives the spot's own currency and amount.
            l.onRewarded(this, new NendAdRewardItem("reward", 1));
        });
        main.post(() -> l.onClosed(this));
    }

    public void releaseAd() {
        loaded = false;
        listener = null;
    }
}
