/*
 * Holds the remotely delivered ad settings in one process-wide instance. These cover timing
 * values, the config archive's URL, size and MD5, the retry limit, per-index intervals,
 * per-ad-type cooldowns, and the adapter and icon lists. Other code such as DownloadManager reads
 * them through getInstance. Setters overwrite values in place, and the list getters return the
 * stored list objects themselves, so every caller shares them.
 */
package com.up.ads.config2;

import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.wrapper.icon.IconConfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程配置管理器单例
 */
public class RemoteConfig {

    // 配置参数
    private boolean enabled;
    private String host;
    private String channel;
    private long loadTime;
    private long showTime;
    private long clickTime;
    private long requestTime;
    private String configUrl;
    private long configSize;
    private String configMd5;
    private String appId;
    private String appKey;
    private int retryLimit;
    /**
     * A new instance holds 1000 entries, all zero, so getInterval returns 0 for every index until
     * setIntervals replaces the array.
     */
    private long[] intervals = new long[1000]; //ms
    private Map<AdType, Long> cooldowns = new ConcurrentHashMap<AdType, Long>();
    private ArrayList<AdapterConfig> adapters = new ArrayList<AdapterConfig>();
    private ArrayList<IconConfig> icons = new ArrayList<IconConfig>();
    private static RemoteConfig instance;

    /**
     * Double-checked lazy creation: the outer null test avoids taking the lock on later calls, and
     * the inner test stops two threads that both saw null from each creating an instance.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }


    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public long getLoadTime() {
        return loadTime;
    }
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getShowTime() {
        return showTime;
    }
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
    public long getClickTime() {
        return clickTime;
    }
    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getRequestTime() {
        return requestTime;
    }
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getConfigUrl() {
        return configUrl;
    }
    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }
    public long getConfigSize() {
        return configSize;
    }
    public void setConfigSize(long configSize) {
        this.configSize = configSize;
    }
    public String getConfigMd5() {
        return configMd5;
    }
    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    /**
     * Indexes past the end are clamped to the last entry, so with three intervals index 5 returns
     * intervals[2]. The index must not be negative. If the array was set to null or empty,
     * 300*1000 ms (300 seconds) is returned instead.
     */
    public long getInterval(int index) {
        if (intervals != null && intervals.length > 0) {
            index = Math.min(index, intervals.length - 1);
            return intervals[index];
        }
        return 300*1000;
    }

    public void setIntervals(long[] intervals) {
        this.intervals = intervals;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * Stores the value times 1000, so a cooldown given in seconds is kept in milliseconds; for
     * example 30 becomes 30000. Both arguments must be non-null, since unboxing a null Long throws
     * and the concurrent map rejects null keys.
     */
    public void setCooldown(AdType type, Long time) {
        this.cooldowns.put(type, time * 1000);
    }

    /**
     * A type with no stored cooldown yields 0.
     */
    public long getCooldown(AdType type) {
        Long result = null;
        if (cooldowns != null) {
            result = cooldowns.get(type);
        }
        if (result != null) {
            return result;
        }
        return 0;
    }

    public void setAdapters(ArrayList<AdapterConfig> adapters) {
        this.adapters = adapters;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every other reader.
     */
    public ArrayList<AdapterConfig> getAdapters() {
        return this.adapters;
    }

    public void setIcons(ArrayList<IconConfig> icons) {
        this.icons = icons;
    }

    public ArrayList<IconConfig> getIcons() {
        return this.icons;
    }
}
