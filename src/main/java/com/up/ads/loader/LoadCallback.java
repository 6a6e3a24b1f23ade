package com.up.ads.loader;

/**
 * The answer of a load: onLoaded or onFailed with the key of what was loaded, and onBid for a bid
 * on the way.
 */
public abstract class LoadCallback<T> {
    public abstract void onLoaded(T key);

    public abstract void onFailed(T key, String message);

    /**
     * Empty by default, so a callback that has no use for bids need not override it.
     */
    public void onBid(T key, double price, String code, String data) {
    }
}
