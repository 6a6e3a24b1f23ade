package com.up.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.loader.LoadCallback;

import java.util.UUID;

/**
 * One network's ad for one source of a placement: init with the source, load, show. A loaded ad
 * stays valid until it is handed out for a show, made uncacheable, or left unused for an hour.
 */
public abstract class AdAdapter {
    /**
     * One hour, 3,600,000 ms.
     */
    private static final long VALID_MILLIS = 60 * 60 * 1000L;

    protected AdInfo config;
    /** The listener the ad's events are told to. */
    protected AdEventListener eventListener;
    private String requestId;
    /**
     * A loadTime of 0 means nothing valid is loaded: never loaded, or already handed out.
     */
    private long loadTime, loadStartTime, loadDuration, lastUsed;
    private boolean cacheable = true;
    private double price;

    public abstract String getType();

    public abstract void load(LoadCallback callback);

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    public abstract void recycleForPreload();

    public abstract void restoreForPreload();

    /** Takes the source to load; each load has a new request id. */
    public void init(AdInfo info) {
        config = info;
        requestId = UUID.randomUUID().toString();
        // The ad stays invalid until setLoadTime is called with a time above 0.
        loadTime = 0;
    }

    public AdInfo getConfig() {
        return config;
    }

    public String getAdId() {
        return config == null ? null : config.getKey();
    }

    public String getRequestId() {
        return requestId;
    }

    /** Loaded, not yet handed out for a show, used within the hour, and cacheable. */
    public boolean isValid() {
        // The hour counts from the later of the load and the last touch. Loaded at 0 and touched
        // at 50 minutes, the ad stays valid until 110 minutes. An uncacheable ad is never valid.
        return cacheable && loadTime > 0 && System.currentTimeMillis() - Math.max(loadTime, lastUsed) < VALID_MILLIS;
    }

    /** The ad is in use: its hour counts from now. */
    public void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public void setLoadTime(long time) {
        loadTime = time;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public double getPrice() {
        return price;
    }

    /** The source's place in its placement's list, 0 first. */
    public int getLoadIndex() {
        // A null config gives 0, the same as the first source.
        return config == null ? 0 : config.index;
    }

    /** The ad is handed out for a show: it is no longer valid for another. */
    public void prepare() {
        // Only loadTime is reset. lastUsed stays, but the loadTime > 0 check already fails.
        loadTime = 0;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public Activity getHostActivity() {
        Context context = UPAdsSdk.getContext();
        // null when the SDK holds a non-Activity context, such as the application.
        return context instanceof Activity ? (Activity) context : null;
    }

    public Object getAd() {
        return null;
    }

    public boolean hasAd() {
        // Stays false unless a subclass overrides getAd.
        return getAd() != null;
    }

    public boolean isPreloadSupported() {
        return false;
    }

    public void cancelBidding() {
    }

    public void notifyAuctionResult(boolean win) {
    }

    public void setAdEventListener(AdEventListener l) {
        eventListener = l;
    }

    // Timing marks.
    protected void onLoadStarted() {
        loadStartTime = System.currentTimeMillis();
    }

    protected void onAdLoaded() {
        // onLoadStarted must come first. Otherwise the duration counts from 0 and equals the
        // current time in ms.
        loadDuration = System.currentTimeMillis() - loadStartTime;
    }
}
