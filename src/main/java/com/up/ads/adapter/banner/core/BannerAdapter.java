/*
 * Base class for one network's banner. The owner sets the AdInfo, and optionally the type and
 * listener, then calls load. Subclasses read adInfo and maintain the loading and loaded flags that
 * the getters report.
 */
package com.up.ads.adapter.banner.core;

import android.content.Context;
import android.view.View;

import com.up.ads.adapter.banner.BannerAdapterListener;
import com.up.ads.adapter.banner.BannerLoadListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;

/** A banner of one network: it loads the source its AdInfo names into the view it gives. */
public abstract class BannerAdapter {
    protected final Context context;
    /**
     * Must be set before load, because subclasses read its fields directly, and a null here fails
     * there.
     */
    protected AdInfo adInfo;
    protected AdType adType;
    /**
     * May be null; subclasses check for that before reporting a click.
     */
    protected BannerAdapterListener listener;
    /**
     * Set by the subclass: loading while a request runs, loaded after a success, and both cleared
     * by destroy.
     */
    protected boolean loading, loaded;

    protected BannerAdapter(Context context) {
        this.context = context;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setListener(BannerAdapterListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public abstract void load(BannerLoadListener loadListener);

    public abstract void cancelLoad();

    public abstract void destroy();

    /** The loaded banner's view. */
    public abstract View getView();
}
