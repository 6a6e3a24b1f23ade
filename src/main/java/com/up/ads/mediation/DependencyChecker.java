package com.up.ads.mediation;

import com.google.android.gms.ads.MobileAds;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.strings.AbTestKeys;

/** Checks of the libraries the networks depend on. */
public final class DependencyChecker {
    private DependencyChecker() {
    }

    /** AdMob, when in the app, is 17.2.0 or newer. */
    public static boolean isAdMobVersionOk() {
        // Without AdMob there is no version to check, so the answer is yes.
        if (!TaskScheduler.isClassAvailable(AbTestKeys.ADMOB_CLASS_1)) return true;
        String[] parts = MobileAds.getVersionString().split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            // A version with no minor part counts as minor 0; e.g. "17" fails, while "17.2.0" and
            // "18.0" pass.
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 17 || (major == 17 && minor >= 2);
        } catch (NumberFormatException e) {
            // A part that is not a number, an empty one included, counts as too old.
            return false;
        }
    }

    /** Gson is in the app already, so Vungle needs no gson module. */
    public static boolean isGsonPresent() {
        return TaskScheduler.isClassAvailable("com.google.gson.Gson");
    }

    /** ExoPlayer is in the app already, so Facebook needs no player module. */
    public static boolean isFacebookExoPresent() {
        return TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_EXO_PLAYER_CLASS);
    }
}
