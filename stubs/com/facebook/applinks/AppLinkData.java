/*
 * Stand-in for the Facebook SDK's App Links data: only the members the project calls. Deferred link
 * data exists only for an install that came through an App Link ad, which nothing here can be, so
 * the fetch answers null, off the main thread as the SDK does.
 */
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {}

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        new Thread(() -> completionHandler.onDeferredAppLinkDataFetched(null), "AppLinkData").start();
    }
}
