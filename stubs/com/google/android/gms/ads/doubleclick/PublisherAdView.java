/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * A banner view: it holds its sizes and ad unit. A load fills it when both are set, at the first
 * size; a tap on the filled banner is a click.
 */
public class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null && getChildCount() > 0) listener.onAdClicked();
        });
    }

    public void setAdSizes(AdSize... adSizes) { this.adSizes = adSizes; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Missing sizes or ad unit fail the load here; the SDK throws instead.
            boolean filled = adUnitId != null && !adUnitId.isEmpty() && adSizes != null && adSizes.length > 0;
            if (filled && getChildCount() == 0) {
                float density = getResources().getDisplayMetrics().density;
                FrameLayout creative = new FrameLayout(getContext());
                creative.setBackgroundColor(0xFF2E7D32);
                addView(creative, new LayoutParams(Math.round(adSizes[0].getWidth() * density), Math.round(adSizes[0].getHeight() * density)));
            }
            if (listener == null) return;
            if (filled) listener.onAdLoaded();
            else listener.onAdFailedToLoad(3);
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
