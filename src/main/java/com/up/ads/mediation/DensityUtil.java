package com.up.ads.mediation;

import android.content.res.Resources;

/** Converts the game's density-independent sizes to the screen's pixels. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(int dp) {
        // Uses the system's density, not an activity's; e.g. 50 dp at density 2.75 is 137.5,
        // rounded to 138 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
