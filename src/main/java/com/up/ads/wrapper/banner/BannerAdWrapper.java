package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.common.AdType;

/** A banner of a placement: getBannerView() gives the view it shows in once an ad has loaded. */
public class BannerAdWrapper extends BaseBannerAd {
    public BannerAdWrapper(Activity activity, String placement) {
        super(activity, placement);
    }

    public BannerAdWrapper(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdType getAdType() {
        // Tells the base class this placement is a banner.
        return AdType.BANNER;
    }
}
