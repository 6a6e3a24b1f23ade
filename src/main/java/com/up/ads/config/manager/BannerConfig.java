package com.up.ads.config.manager;

import com.up.ads.adapter.common.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A banner placement of the remote config, under its key BANNER_placement: its ad sources, best
 * first, whether it loads on wifi only, and how long after the SDK's init it may show.
 */
public class BannerConfig {
    private final ArrayList<AdInfo> adInfos = new ArrayList<>();
    private boolean wifiOnly;
    private final ShowConfig showConfig = new ShowConfig();

    public static class ShowConfig {
        private long showDelay;

        /** Milliseconds after the SDK's init before the banner shows. */
        public long getShowDelay() {
            return showDelay;
        }
    }

    /** The config's banner placements, by key. */
    public static Map<String, BannerConfig> parse(JSONArray banners) throws Exception {
        Map<String, BannerConfig> configs = new HashMap<>();
        // A null array gives an empty map.
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject json = banners.getJSONObject(i);
            BannerConfig config = new BannerConfig();
            // Absent fields give false and 0, so by default the banner loads on any network and
            // shows at once.
            config.wifiOnly = json.optBoolean("wifi_only");
            config.showConfig.showDelay = json.optLong("show_delay");
            // A banner without "sources" throws and fails the whole parse.
            JSONArray sources = json.getJSONArray("sources");
            for (int j = 0; j < sources.length(); j++) config.adInfos.add(AdInfo.fromJson(sources.getJSONObject(j), j));
            // The key is read last, so an entry without one throws only after its sources are
            // read. When keys repeat, the later entry wins.
            configs.put(json.getString("key"), config);
        }
        return configs;
    }

    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }

    public ShowConfig getShowConfig() {
        return showConfig;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }
}
