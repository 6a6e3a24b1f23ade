package com.up.ads.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sm.up.decode.UpDecode;
import com.up.ads.abtest.RemoteApi;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.config.manager.BannerCallback;
import com.up.ads.config.manager.BannerConfig;
import com.up.ads.config.manager.NetworkChangeListener;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.AdsContextInit;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.download.DownloadManager;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.mediation.AdsNetworkNames;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.wrapper.icon.IconConfig;
import com.up.channel.Util;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The remote config: the one kept from the last answer (the file AdsConstantKeys.CACHE_FILE) and
 * the ad server's. Each config read fills RemoteConfig and the switches below, hands the names of
 * the config's networks on, starts the download of the file it names and tells the banner
 * callbacks. A failed fetch is tried again, after the config's intervals, and again when the
 * network comes back; each change of the network is told to the network listeners.
 */
public class ConfigManager {
    /**
     * Created on the first getInstance, under the class lock.
     */
    private static ConfigManager instance;

    /** The COPPA switch: the networks are told that the app may have children among its users. */
    public boolean reportingEnabled;
    public boolean advancedEnabled;
    /** The last fetch failed. */
    public boolean needRetry;
    /** There is no kept config, or it is older than its ttl. */
    public boolean needCache = true;
    /** The placements come from the config shipped with the app rather than the server's. */
    public static boolean usingLocalConfig;
    /**
     * adShowEnabled comes from the key click_report, clickTrackingEnabled from click_tracking.
     */
    public boolean abTestDisabled, clickTrackingEnabled, adShowEnabled, preloadEnabled, cacheEnabled;
    public boolean biddingEnabled, newBiddingOpen;

    public interface AffNameCallback {
        /** The config's network names; status 1 for the server's config, 0 for the kept one. */
        void onAffNameReady(List<String> list, int status);
    }

    private Context context;
    private AffNameCallback affNameCallback;
    private boolean dexOptEnabled;
    private boolean logOpen;
    /**
     * True once any config, kept or fetched, has been applied.
     */
    private boolean cacheReady;
    /**
     * At most one fetch runs at a time; its success or failure clears this.
     */
    private boolean fetching;
    /**
     * Failures since the last success; they pick the retry interval.
     */
    private int retries;
    private BroadcastReceiver networkReceiver;
    private long delayMillis;
    private Map<String, PlacementConfig> placements = new HashMap<>();
    /**
     * Copy-on-write: the callbacks are walked on the scheduler while others may add or remove.
     */
    private final List<BannerCallback> bannerCallbacks = new CopyOnWriteArrayList<>();
    private Map<String, BannerConfig> banners = new HashMap<>();
    private final List<NetworkChangeListener> networkListeners = new CopyOnWriteArrayList<>();
    /**
     * One instance, so cancel removes the pending retry.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            refreshCache();
        }
    };

    public static synchronized ConfigManager getInstance() {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    /**
     * Must come before loadCachedConfig and initNetwork, which use the context.
     */
    public void initCacheHelper(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The kept config asks that the network names be handed to the AffNameCallback. */
    public boolean isDexOptEnabled() {
        return dexOptEnabled;
    }

    public void setAffNameCallback(AffNameCallback callback) {
        affNameCallback = callback;
    }

    public boolean isLogOpen() {
        return logOpen;
    }

    public boolean isCacheReady() {
        return cacheReady;
    }

    /** Warns about each network of the list whose SDK is not in the app. */
    public void checkAffiliateBinds(List<String> list) {
        for (String name : list) {
            if (AdsNetworkNames.isNetwork(name) && !AdSdkDetector.isAdapterInstalled(name)) {
                LogHelper.cpLogW("The config names " + name + " but its SDK is not in the app");
            }
        }
    }

    /** Reads the config kept from the last answer of the server. */
    public void loadCachedConfig() {
        File file = new File(context.getFilesDir(), AdsConstantKeys.CACHE_FILE);
        if (!file.exists()) return;
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is read at once; its length must fit an int.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            // The file holds encoded text; the answer's data field is the config as a JSON string.
            JSONObject answer = new JSONObject(UpDecode.decodeTextForString(new String(bytes, StandardCharsets.UTF_8), null));
            JSONObject config = new JSONObject(answer.optString(AdsConstantKeys.KEY_RESULT_DATA));
            // Status 0 tells the name callback this is the kept config.
            apply(config, 0);
            // The ttl is in seconds: with a ttl of 3600, a file over an hour old needs a fetch; no
            // ttl makes any older file need one.
            needCache = System.currentTimeMillis() - file.lastModified() > config.optLong("ttl") * 1000;
        } catch (Exception e) {
            // Whatever apply set before failing stays set.
            LogHelper.e("the kept config cannot be read", e);
        }
    }

    /** Follows the network: when it comes back after a failed fetch, fetches again. */
    public void initNetwork() {
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    boolean available = Util.isNetworkAvailable(ctx);
                    // Fetches only after a failed fetch, and only when the network is up.
                    if (needRetry && available) refreshCache();
                    boolean wifi = AbTestKeys.NETWORK_WIFI.equals(AdsContextInit.getNetworkType(ctx));
                    // Every broadcast is passed on, whether or not a fetch starts.
                    for (NetworkChangeListener listener : networkListeners) listener.onNetworkChanged(wifi, available);
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The kept config's dexopt switch starts a fetch at once.
        if (dexOptEnabled) refreshCache();
    }

    /** Fetches the server's config (RemoteApi keeps the answer in the cache file). */
    public void refreshCache() {
        // Check and set under the lock, so two callers cannot both start a fetch.
        synchronized (this) {
            if (fetching) return;
            fetching = true;
        }
        // A manual fetch replaces any retry still waiting.
        TaskScheduler.cancel(retryTask);
        RemoteApi.fetchDecodedConfig(new AdsCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    apply(new JSONObject(result), 1);
                    // Reset only after the whole config has applied.
                    needRetry = false;
                    needCache = false;
                    retries = 0;
                } catch (Exception e) {
                    // A config that fails to apply counts as a failed fetch and is retried.
                    onFailed(e);
                    return;
                }
                fetching = false;
            }

            @Override
            public void onFailed(Exception e) {
                LogHelper.w("config fetch failed: " + e);
                needRetry = true;
                fetching = false;
                // Post-increment: the first failure asks for interval 0.
                long delay = RemoteConfig.getInstance().getInterval(retries++);
                // Without a positive interval, the wait doubles from 10 s: 1 retry gives 10000 ms,
                // 2 give 20000, capped at 5000 << 6 = 320000.
                TaskScheduler.postDelayed(retryTask, delay > 0 ? delay : 5000L << Math.min(retries, 6));
            }
        });
    }

    public void addBannerCallback(BannerCallback callback) {
        bannerCallbacks.add(callback);
    }

    public void removeBannerCallback(BannerCallback callback) {
        bannerCallbacks.remove(callback);
    }

    /** The banner placement of the key BANNER_placement, or null. */
    public BannerConfig getBannerConfig(String key) {
        // The map apply set last; an absent key gives null.
        return banners.get(key);
    }

    /** The listener is told of each change of the network. */
    public void addListener(NetworkChangeListener listener) {
        networkListeners.add(listener);
    }

    public void removeListener(NetworkChangeListener listener) {
        networkListeners.remove(listener);
    }

    /** The placement of the key TYPE_placement (an interstitial's), or null. */
    public PlacementConfig getInterstitialConfig(String key) {
        // Interstitials and rewarded videos share one map; the type in the key tells them apart.
        return placements.get(key);
    }

    /** The rewarded video placement of the key TYPE_placement, or null. */
    public PlacementConfig getRewardVideoConfig(String key) {
        return placements.get(key);
    }

    /** Every placement's ad sources; a new list. */
    public ArrayList<AdInfo> getAdInfos() {
        ArrayList<AdInfo> infos = new ArrayList<>();
        // Placement order follows the HashMap, not the config.
        for (PlacementConfig placement : placements.values()) infos.addAll(placement.getAdInfos());
        return infos;
    }

    /** The ad sources whose network's SDK is in the app. */
    public List<AdInfo> getEnabledAdInfos() {
        List<AdInfo> infos = getAdInfos();
        for (Iterator<AdInfo> it = infos.iterator(); it.hasNext(); ) {
            if (!AdSdkDetector.isAdapterInstalled(it.next().name)) it.remove();
        }
        return infos;
    }

    /** How long a show waits for the config; 0 or less: the show does not wait. */
    public long getDelayMillis() {
        return delayMillis;
    }

    /** The game asks for ads now: without a config yet, fetches it. */
    public void requestAdsIfReady() {
        // A fetch already running makes this a no-op.
        if (!cacheReady) refreshCache();
    }

    /**
     * Absent keys take the opt defaults (false, empty, 0), except intervals and cooldowns, which
     * keep their earlier values. Status is 1 for the server's config and 0 for the kept one.
     */
    private void apply(JSONObject config, int status) throws Exception {
        RemoteConfig remote = RemoteConfig.getInstance();
        remote.setEnabled(config.optBoolean("enabled"));
        remote.setHost(config.optString("host"));
        remote.setChannel(config.optString("channel"));
        remote.setLoadTime(config.optLong("load_time"));
        remote.setShowTime(config.optLong("show_time"));
        remote.setClickTime(config.optLong("click_time"));
        remote.setRequestTime(config.optLong("request_time"));
        remote.setConfigUrl(config.optString("config_url"));
        remote.setConfigSize(config.optLong("config_size"));
        remote.setConfigMd5(config.optString("config_md5"));
        remote.setAppId(config.optString("app_id"));
        remote.setAppKey(config.optString("app_key"));
        remote.setRetryLimit(config.optInt("retry_limit"));
        JSONArray intervals = config.optJSONArray("intervals");
        if (intervals != null) {
            long[] values = new long[intervals.length()];
            for (int i = 0; i < values.length; i++) values[i] = intervals.getLong(i);
            remote.setIntervals(values);
        }
        JSONObject cooldowns = config.optJSONObject("cooldowns");
        for (AdType type : AdType.values()) {
            // Keyed by the type's name, for example "REWARDVIDEO".
            if (cooldowns != null && cooldowns.has(type.name())) remote.setCooldown(type, cooldowns.getLong(type.name()));
        }
        ArrayList<AdapterConfig> adapters = new ArrayList<>();
        JSONArray modules = config.optJSONArray("adapters");
        // An absent array gives no modules, and the empty list is still set.
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            AdapterConfig adapter = new AdapterConfig();
            adapter.firstUrl = module.optString("first_url");
            adapter.firstMd5 = module.optString("first_md5");
            adapter.firstSize = module.optLong("first_size");
            adapter.secondUrl = module.optString("second_url");
            adapter.secondMd5 = module.optString("second_md5");
            adapter.secondSize = module.optLong("second_size");
            adapter.thirdUrl = module.optString("third_url");
            adapter.thirdMd5 = module.optString("third_md5");
            adapter.thirdSize = module.optLong("third_size");
            adapters.add(adapter);
        }
        remote.setAdapters(adapters);
        ArrayList<IconConfig> icons = new ArrayList<>();
        JSONArray iconList = config.optJSONArray("icons");
        for (int i = 0; iconList != null && i < iconList.length(); i++) {
            IconConfig icon = new IconConfig();
            icon.image = iconList.getJSONObject(i).optString("image");
            icon.title = iconList.getJSONObject(i).optString("title");
            icon.url = iconList.getJSONObject(i).optString("url");
            icons.add(icon);
        }
        remote.setIcons(icons);
        banners = BannerConfig.parse(config.optJSONArray("banners"));
        logOpen = config.optBoolean("log");
        dexOptEnabled = config.optBoolean("dexopt");
        advancedEnabled = config.optBoolean("advanced");
        reportingEnabled = config.optBoolean("coppa");
        clickTrackingEnabled = config.optBoolean("click_tracking");
        adShowEnabled = config.optBoolean("click_report");
        delayMillis = config.optLong("delay_millis");
        // Replaced whole, not merged: a placement missing from this config is gone.
        placements = PlacementConfig.parse(config.optJSONArray("placements"));
        // Set before the names are handed on and the callbacks run.
        cacheReady = true;

        List<String> names = new ArrayList<>();
        JSONArray networks = config.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) names.add(networks.getString(i));
        // Without a callback, the names are saved instead.
        if (affNameCallback != null) affNameCallback.onAffNameReady(names, status);
        else AdsNetworkNames.saveNames(context, names);
        // Downloads only when the config gives a url.
        if (!remote.getConfigUrl().isEmpty()) DownloadManager.getInstance().refresh();
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, not run inside apply.
                for (BannerCallback callback : bannerCallbacks) callback.onConfigUpdated();
            }
        });
    }
}
