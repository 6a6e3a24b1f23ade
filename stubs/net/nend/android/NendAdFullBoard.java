/*
 * Stand-in for the nend SDK, which is not part of this tree: only the members the project calls.
 * A load answers on the main looper; a show runs open, (reward,) close.
 */
package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A loaded full-board ad; it shows once. */
public class NendAdFullBoard {
    public interface FullBoardAdListener {
        void onShowAd(NendAdFullBoard ad);

        void onDismissAd(NendAdFullBoard ad);

        void onClickAd(NendAdFullBoard ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private FullBoardAdListener listener;
    private boolean shown;

    NendAdFullBoard() {}

    public void setAdListener(FullBoardAdListener listener) { this.listener = listener; }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        main.post(() -> {
            if (listener != null) listener.onShowAd(this);
        });
        main.post(() -> {
            if (listener != null) listener.onDismissAd(this);
        });
    }
}
