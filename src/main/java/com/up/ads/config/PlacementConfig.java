package com.up.ads.config;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;
import com.up.ads.mediation.placement.PlacementTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One placement of the remote config, under its key TYPE_placement: its ad sources in the order
 * they are tried, when and how often it shows, and, for a rewarded video, the watch time that earns
 * the reward.
 */
public class PlacementConfig {
    private String key, adType;
    private AdSlot slot;
    private PlacementTrigger trigger;
    private long minDelay, maxDelay, minWatchTime, interval;
    private int dailyLimit;
    private boolean removeMsgEnabled, showAd;
    private final List<AdInfo> adInfos = new ArrayList<>();

    /** The config's placements, by key. */
    static Map<String, PlacementConfig> parse(JSONArray placements) throws Exception {
        Map<String, PlacementConfig> configs = new HashMap<>();
        for (int i = 0; placements != null && i < placements.length(); i++) {
            JSONObject json = placements.getJSONObject(i);
            PlacementConfig config = new PlacementConfig();
            config.key = json.getString("key");
            // Only the first underscore splits the key, so "TYPE_level_end" gives the slot id
            // "level_end". A key with no underscore makes the next line throw.
            String slotId = config.key.substring(config.key.indexOf('_') + 1);
            // An unknown type prefix makes valueOf throw, which fails the whole parse, not just
            // this placement.
            config.slot = new AdSlot(AdType.valueOf(config.key.substring(0, config.key.indexOf('_'))), slotId);
            config.adType = json.optString("ad_type", "normal");
            JSONObject trigger = json.optJSONObject("trigger");
            // Without an id, the trigger uses the slot id. Without a delay, it uses 0.
            if (trigger != null) config.trigger = new PlacementTrigger(trigger.optString("id", slotId), trigger.optLong("delay"));
            config.minDelay = json.optLong("min_delay");
            config.maxDelay = json.optLong("max_delay");
            config.removeMsgEnabled = json.optBoolean("remove_msg");
            // This defaults to true, while the other flags default to false.
            config.showAd = json.optBoolean("show_ad", true);
            config.minWatchTime = json.optLong("min_watch_time");
            config.dailyLimit = json.optInt("daily_limit");
            config.interval = json.optLong("interval");
            // A placement without "sources" throws and fails the whole parse.
            JSONArray sources = json.getJSONArray("sources");
            for (int j = 0; j < sources.length(); j++) {
                AdInfo info = AdInfo.fromJson(sources.getJSONObject(j), j);
                // A source with no key gets one from its place, e.g. placement "TYPE_main", source
                // 2 named "n" gives "TYPE_main_2_n".
                if (info.key == null) info.key = config.key + "_" + j + "_" + info.name;
                config.adInfos.add(info);
            }
            // When two entries share a key, the later one replaces the earlier.
            configs.put(config.key, config);
        }
        return configs;
    }

    public String getKey() {
        return key;
    }

    /** "boot" for a placement that counts as ready at once and only starts its load. */
    public String getAdType() {
        return adType;
    }

    public AdSlot getSlot() {
        return slot;
    }

    public PlacementTrigger getTrigger() {
        return trigger;
    }

    /** The show waits a random time between these two, in milliseconds. */
    public long getMinDelay() {
        return minDelay;
    }

    public long getMaxDelay() {
        return maxDelay;
    }

    /** After an interstitial closes, the "remove ads" tip shows (once a day). */
    public boolean isRemoveMsgEnabled() {
        return removeMsgEnabled;
    }

    /** False: a rewarded video gives the reward without playing. */
    public boolean isShowAd() {
        return showAd;
    }

    /** Seconds of a video to watch for the reward, on networks that tell no reward. */
    public long getMinWatchTime() {
        return minWatchTime;
    }

    /** At most this many shows a day; 0 for no limit. */
    public int getDailyLimit() {
        return dailyLimit;
    }

    /** Seconds to wait between two shows. */
    public long getInterval() {
        return interval;
    }

    /** The ad sources, in the order they are tried. */
    public List<AdInfo> getAdInfos() {
        // This is the live list, not a copy.
        return adInfos;
    }
}
