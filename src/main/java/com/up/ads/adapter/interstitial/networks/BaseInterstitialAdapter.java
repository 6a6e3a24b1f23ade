package com.up.ads.adapter.interstitial.networks;

import com.up.ads.adapter.AdAdapter;

/** The interstitial networks' adapters. */
public abstract class BaseInterstitialAdapter extends AdAdapter {
}
