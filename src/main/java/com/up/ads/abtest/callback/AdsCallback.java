package com.up.ads.abtest.callback;

/** The answer of a call to the ad server: a result, or a failure (the exception may be null). */
public interface AdsCallback<T> {
    void onSuccess(T result);

    /**
     * Implementations check e for null before using it, e.g. before calling getMessage().
     */
    void onFailed(Exception e);
}
