package com.up.ads.loader;

/**
 * The answer of a load: onLoaded or onError with the key of what was loaded, and onProgress for a
 * bid on the way. The adapters call the same three under their other names, which forward here.
 */
public abstract class LoadCallback<T> {
    public abstract void onLoaded(T key);

    public abstract void onError(T key, String message);

    public void onProgress(T key, double price, String code, String data) {
    }

    public void onLoadSuccess(T key) {
        onLoaded(key);
    }

    public void onFailed(T key, String message) {
        onError(key, message);
    }

    public void onLoadFailed(T key, String message) {
        onError(key, message);
    }

    public void onBid(T key, double price, String code, String data) {
        onProgress(key, price, code, data);
    }

    public void onWinningBid(T key, double price, String code, String data) {
        onProgress(key, price, code, data);
    }

    public void onBidReceived(T key, double price, String code, String data) {
        onProgress(key, price, code, data);
    }
}
