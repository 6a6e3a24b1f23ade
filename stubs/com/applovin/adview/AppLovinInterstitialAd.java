/*
 * Stand-in for the AppLovin SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, close.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashSet;
import java.util.Set;

public class AppLovinInterstitialAd {
    /** A dialog that shows loaded ads; each ad shows once. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private final Set<AppLovinAd> shown = new HashSet<>();
            private AppLovinAdDisplayListener displayListener;

            public void setAdDisplayListener(AppLovinAdDisplayListener listener) { displayListener = listener; }

            // The click listener is dropped here; the real dialog reports clicks to it.
            public void setAdClickListener(AppLovinAdClickListener listener) {}

            public void showAndRender(AppLovinAd ad) {
                if (ad == null || !shown.add(ad)) return;
                main.post(() -> {
                    if (displayListener != null) displayListener.adDisplayed(ad);
                });
                main.post(() -> {
                    if (displayListener != null) displayListener.adHidden(ad);
                });
            }
        };
    }
}
