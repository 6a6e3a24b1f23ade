package com.up.ads.adapter.banner;

import android.content.Context;

import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.mediation.AdSdkDetector;

/** Creates the banner adapter of a network, by the network's name; null for a network without banners. */
public class AdapterFactory {
    public static BannerAdapter create(Context context, String name) {
        // Any other name, or AdMob without its SDK installed, gives null.
        if (AdNetwork.ADMOB.getName().equals(name) && AdSdkDetector.isAdMobInstalled()) return new AdmobBannerAdapter(context);
        return null;
    }
}
