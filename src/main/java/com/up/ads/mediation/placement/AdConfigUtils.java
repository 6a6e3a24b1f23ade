/*
 * Stores the time of each placement's last show and a count of its shows in preferences, keyed by
 * the placement key. isAllowed reads both values to decide whether a show may happen, and
 * recordShow updates them after a show.
 */
package com.up.ads.mediation.placement;

import android.content.Context;
import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.PlacementConfig;
import com.up.ads.core.util.PreferenceStore;

/** A placement's show limits: its shows a day, and the time between two shows. */
public final class AdConfigUtils {
    private static final String KEY_COUNT = "key_ads_show_count_", KEY_TIME = "key_ads_show_time_";

    private AdConfigUtils() {
    }

    public static boolean isAllowed(PlacementConfig config) {
        Context context = UPAdsSdk.getContext();
        long last = PreferenceStore.getLong(context, KEY_TIME + config.getKey());
        // A count saved on an earlier day reads as zero, so the daily limit starts over once the
        // last show is no longer today.
        int today = DateUtils.isToday(last) ? PreferenceStore.getInt(context, KEY_COUNT + config.getKey()) : 0;
        // A daily limit of zero or less means no cap. The interval is in seconds, so an interval
        // of 30 needs 30000 ms since the last show.
        return (config.getDailyLimit() <= 0 || today < config.getDailyLimit())
                && System.currentTimeMillis() - last >= config.getInterval() * 1000;
    }

    public static void recordShow(PlacementConfig config) {
        Context context = UPAdsSdk.getContext();
        long last = PreferenceStore.getLong(context, KEY_TIME + config.getKey());
        int today = DateUtils.isToday(last) ? PreferenceStore.getInt(context, KEY_COUNT + config.getKey()) : 0;
        // The count is reset here as well: the first show of a new day stores 1, not the old count
        // plus one.
        PreferenceStore.putInt(context, KEY_COUNT + config.getKey(), today + 1);
        PreferenceStore.putLong(context, KEY_TIME + config.getKey(), System.currentTimeMillis());
    }
}
