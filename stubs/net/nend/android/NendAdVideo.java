/*
 * Stand-in for the nend SDK, which is not part of this tree: only the members the project calls.
 * A load answers on the main looper; a show runs open, (reward,) close.
 */
package net.nend.android;

import android.os.Handler;
import android.os.Looper;

/** A video ad of one spot: it loads when it has a spot id and an API key, and shows once. */
public abstract class NendAdVideo {
    /** The failure code of a load whose spot id or API key is missing. */
    public static final int ERROR_INVALID_SPOT = 400;

    final Handler main = new Handler(Looper.getMainLooper());
    final int spotId;
    final String apiKey;
    boolean loaded;

    NendAdVideo(int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    boolean validSpot() {
        return spotId > 0 && apiKey != null && !apiKey.isEmpty();
    }

    public boolean isLoaded() { return loaded; }
}
