package com.up.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;

/**
 * The SDK's own interstitial, for one app id and ad unit: it loads on the main looper once both
 * are set, and shows as a dialog over the activity whose button is the ad (a tap is the click);
 * closing the dialog closes the ad. A shown ad is used up.
 */
public class InnerInterstitialAd {
    public static final int ERROR_NO_CONFIG = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private String appId, adUnitId;
    private InnerInterstitialListener listener;
    private boolean ready;
    private Dialog dialog;

    public InnerInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(InnerInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Posted even on the main thread, so ready and the callbacks come later, and ids set
        // before the post runs are used.
        main.post(new Runnable() {
            @Override
            public void run() {
                // An empty app id or ad unit fails with ERROR_NO_CONFIG.
                ready = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adUnitId);
                if (listener == null) return;
                if (ready) listener.onLoaded();
                else listener.onLoadFailed(ERROR_NO_CONFIG);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready || activity == null) return;
        // Cleared before showing, so a second show does nothing until another load.
        ready = false;
        // The listener at show time gets this ad's events, even if it is replaced later.
        final InnerInterstitialListener l = listener;
        dialog = new Dialog(activity);
        Button ad = new Button(activity);
        ad.setText(adUnitId);
        ad.setOnClickListener(v -> {
            if (l != null) l.onClicked();
            // Dismissing fires the dismiss listener, so a click is followed by onClosed.
            dialog.dismiss();
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            if (l != null) l.onClosed();
        });
        dialog.show();
        if (l != null) l.onOpened();
    }

    public void destroy() {
        ready = false;
        // A dismiss here also calls onClosed through the dismiss listener.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
