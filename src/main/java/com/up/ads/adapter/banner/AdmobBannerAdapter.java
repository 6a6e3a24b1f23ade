/*
 * Loads an AdMob banner for the source in adInfo and reports the outcome to the load listener.
 * Each load builds a new view and records it in adView. Callbacks from a view that is no longer
 * current are ignored, so cancelLoad or destroy silence a load still in flight.
 */
package com.up.ads.adapter.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.core.util.TaskScheduler;

/** An AdMob banner: a PublisherAdView of the source's ad unit, in the standard banner size. */
public class AdmobBannerAdapter extends BannerAdapter {
    private PublisherAdView adView;

    public AdmobBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public void load(final BannerLoadListener loadListener) {
        // Without an ad unit id the error is reported at once, and the loading flag is never set.
        if (TextUtils.isEmpty(adInfo.adUnitId)) {
            loadListener.onError("AdmobBannerAdapter: no ad unit id");
            return;
        }
        // The SDK is initialised with the app id only when the source has one.
        if (!TextUtils.isEmpty(adInfo.appId)) MobileAds.initialize(context, adInfo.appId);
        loading = true;
        final PublisherAdView view = new PublisherAdView(context);
        view.setAdSizes(AdSize.BANNER);
        view.setAdUnitId(adInfo.adUnitId);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener compares against its own view. If cancelLoad runs and this view's
                // onAdLoaded then arrives, adView is null, so loaded stays false and no success is
                // reported.
                if (adView != view) return;
                loading = false;
                loaded = true;
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adView != view) return;
                loading = false;
                loadListener.onError("AdmobBannerAdapter failed with code: " + errorCode);
            }

            @Override
            public void onAdClicked() {
                // Clicks skip the current-view check and go to the owner's listener when one is
                // set.
                if (listener != null) listener.onClicked();
            }
        });
        // adView is set before loadAd, so a callback fired during loadAd already passes the
        // current-view check.
        adView = view;
        view.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public void cancelLoad() {
        // The view is only dropped, not destroyed, so its late callbacks fail the check.
        loading = false;
        adView = null;
    }

    /** The view is destroyed on the main thread, whichever thread asks. */
    @Override
    public void destroy() {
        // The view is copied to a local first, because adView is cleared below before the posted
        // destroy runs.
        final PublisherAdView view = adView;
        if (view != null) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.destroy();
                }
            });
        }
        adView = null;
        // Both flags are reset, so the adapter reads as not loading and not loaded afterwards.
        loading = loaded = false;
    }

    @Override
    public View getView() {
        return adView;
    }
}
