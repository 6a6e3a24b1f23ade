/*
 * Stand-in for the nend SDK, which is not part of this tree: only the members the project calls.
 * A load answers on the main looper; a show runs open, (reward,) close.
 */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads full-board ads of one spot: it needs a spot id and an API key. */
public class NendAdFullBoardLoader {
    public enum FullBoardAdError { INVALID_SPOT }

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    private final int spotId;
    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void loadAd(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (spotId > 0 && apiKey != null && !apiKey.isEmpty()) callback.onSuccess(new NendAdFullBoard());
            else callback.onFailure(FullBoardAdError.INVALID_SPOT);
        });
    }
}
