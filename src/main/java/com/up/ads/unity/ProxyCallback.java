package com.up.ads.unity;

/** Where the Unity managers send their events: a code, a message and the placement. */
public interface ProxyCallback {
    void onAdEvent(String code, String message, String placeId);

    /** The banner controller's name for the same call. */
    default void onEvent(String code, String message, String placeId) {
        // Implementing onAdEvent alone also serves callers of onEvent.
        onAdEvent(code, message, placeId);
    }
}
