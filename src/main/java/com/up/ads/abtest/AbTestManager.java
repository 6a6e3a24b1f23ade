/*
 * Fetches an A/B test configuration from a remote endpoint, caches the still-encoded response in
 * preferences, and serves per-placement settings from that cache. configure stores the request
 * parameters and posts a refresh runnable. The runnable waits for network, caps its attempts,
 * blocks overlapping requests, caches successful responses and reschedules itself after the
 * returned ttl, or backs off exponentially on failure. getAbtConfig prefers the account cache,
 * falls back to the default cache while triggering a fetch, and sends a throttled report event
 * when no placement entry is found.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.channel.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class AbTestManager {
    /**
     * retryCount rises on every run that gets past the network check; once it passes 8 the
     * runnable stops without requesting, until a 200 response resets it to 0.
     */
    private final int maxRetryCount = 8;
    private int retryCount;
    /**
     * Set before each fetch and cleared in both callbacks; a run that finds it true still used up
     * one retry.
     */
    private boolean requesting;
    /**
     * These statics are shared by both instances, written only by configure with a non-empty
     * account id, and read back by getAbtConfig.
     */
    private static String gameAccountId;
    private static boolean trackable;
    private static int platform;
    private static String channel;
    private static String openParam;
    private static int limit;
    private static String[] tests;
    /**
     * Built once per instance, it captures the arguments of the first scheduleRequest call; later
     * calls repost the same runnable, so their arguments are not used.
     */
    private Runnable refreshTask;
    private static AbTestManager defaultInstance;
    private static AbTestManager instance;
    /**
     * Delay in seconds, doubled before each failure repost (2s, 4s, 8s...) and reset to 1 on
     * success.
     */
    private int retryDelay = 1;

    public AbTestManager() {
    }

    /**
     * An empty or null id returns the default singleton; every non-empty id, whatever its value,
     * shares the second one.
     */
    public static AbTestManager getInstance(String gameAccountId) {
        if (TextUtils.isEmpty(gameAccountId)) {
            if (defaultInstance == null) {
                defaultInstance = new AbTestManager();
            }
            return defaultInstance;
        } else {
            if (instance == null) {
                instance = new AbTestManager();
            }
            return instance;
        }

    }

    /**
     * The statics are overwritten only for a non-empty id, so configuring the default instance
     * leaves account settings intact; a request is scheduled either way.
     */
    public void configure(Context context, String gameAccountId, boolean trackable,
                          int platform, String channel, String openParam, int limit, String[] tests) {
        if (!TextUtils.isEmpty(gameAccountId)) {
            AbTestManager.gameAccountId = gameAccountId;
            AbTestManager.trackable = trackable;
            AbTestManager.platform = platform;
            AbTestManager.channel = channel;
            AbTestManager.openParam = openParam;
            AbTestManager.limit = limit;
            AbTestManager.tests = tests;
        }
        scheduleRequest(context, gameAccountId, trackable, platform, channel, openParam, limit, tests);
    }

    private void scheduleRequest(final Context context, final String gameAccountId, final boolean trackable,
                                 final int platform, final String channel, final String openParam, final int limit, final String[] tests) {
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // 如果已经请求过不再触发
                    if (TextUtils.isEmpty(gameAccountId) && PreferenceStore.hasCache(context, AbTestKeys.ACCOUNT_CONFIG_KEY)) {
                        // The default instance stops once an account config is cached, since
                        // getAbtConfig reads that cache first.
                        return;
                    }
                    if (!Util.isNetworkAvailable(context)) {
                        // Waiting for network polls every 3 seconds and does not count toward
                        // retryCount.
                        TaskScheduler.postDelayed(refreshTask, 3000);
                        return;
                    }
                    retryCount++;
                    if (retryCount > maxRetryCount) {
                        return;
                    }
                    if (requesting) {
                        return;
                    }
                    requesting = true;

                    RemoteApi.fetchAbConfig(context, gameAccountId, trackable, platform, channel, openParam, limit, tests, new AdsCallback<String>() {
                        @Override
                        public void onSuccess(String response) {

                            requesting = false;

                            // Only the decoded text is parsed; the raw response is what gets
                            // cached, so readers must decode it again.
                            String json = UpDecode.decodeTextForString(response, null);
                            try {
                                if (AdConfig.isDebug()) {
                                    AdEventDispatcher.dispatchEvent("ABTest Result:" + json);
                                }
                                JSONObject resp = new JSONObject(json);
                                int code = resp.optInt(AbTestKeys.RESULT_CODE_KEY);
                                if (code != 200) {
                                    // A non-200 code goes through the same backoff path as a
                                    // transport failure.
                                    onFailed(null);
                                    return;
                                }
                                retryCount = 0;
                                retryDelay = 1;

                                // 缓存成功响应数据
                                if (TextUtils.isEmpty(gameAccountId)) {
                                    // An empty account id caches under the default key, otherwise
                                    // under the account key.
                                    PreferenceStore.putString(UPAdsSdk.getContext(), AbTestKeys.DEFAULT_CONFIG_KEY, response);
                                } else {
                                    PreferenceStore.putString(UPAdsSdk.getContext(), AbTestKeys.ACCOUNT_CONFIG_KEY, response);
                                }

                                JSONObject data = resp.optJSONObject(AbTestKeys.DATA_KEY);
                                // Without a data object the cache is already written but no
                                // refresh is scheduled.
                                if (data == null) return;
                                long ttl = data.optLong(AbTestKeys.TTL_KEY);
                                if (ttl > 0) {
                                    // ttl is in seconds, so ttl 600 becomes 600000 ms; cancelling
                                    // first leaves a single pending refresh, and the default
                                    // instance stops refreshing once an account cache exists.
                                    long delay = ttl * 1000;
                                    if (!TextUtils.isEmpty(gameAccountId)) {
                                        TaskScheduler.cancel(refreshTask);
                                        TaskScheduler.postDelayed(refreshTask, delay);
                                    } else if (!PreferenceStore.hasCache(context, AbTestKeys.ACCOUNT_CONFIG_KEY)) {
                                        TaskScheduler.cancel(refreshTask);
                                        TaskScheduler.postDelayed(refreshTask, delay);
                                    }
                                }

                            } catch (Throwable e) {
                                // Any decode or parse error is treated as a failed request and
                                // retried with backoff.
                                onFailed(null);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            if (AdConfig.isDebug()) {
                                AdEventDispatcher.logError("ABTest request fail, exception:" + e);
                            }
                            requesting = false;
                            retryDelay = retryDelay * 2;
                            // With retryDelay 1 this doubles it to 2 and reposts after 2000 ms.
                            TaskScheduler.postDelayed(refreshTask, retryDelay * 1000);
                        }
                    });
                }
            };
        }
        // Posted immediately on every call; the runnable's own checks decide whether a request is
        // made.
        TaskScheduler.post(refreshTask);
    }


    public JSONObject getAbtConfig(Context context, String placementId) {
        // Returns null until configure has been called with an account id.
        if (TextUtils.isEmpty(gameAccountId)) {
            LogHelper.cpLogE("请先使用gameAccountId调用initAbtConfigJson方法进行初始化");
            return null;
        }
        JSONObject resp = null;
        try {
            final HashMap<String, String> params = new HashMap<>();
            // 广告位
            params.put("__placement_id", placementId);
            String abt = PreferenceStore.getString(context, AbTestKeys.ACCOUNT_CONFIG_KEY);
            String abtKey;
            // abt分组上报key
            if (TextUtils.isEmpty(abt)) {

                // 开始请求abt配置
                if (!TextUtils.isEmpty(gameAccountId) && Util.isNetworkAvailable(context)) {
                    scheduleRequest(context, gameAccountId, trackable, platform, channel, openParam, limit, tests);
                }

                abt = PreferenceStore.getString(context, AbTestKeys.DEFAULT_CONFIG_KEY);
                // __abt_config records the source: "a" for the default fallback, "b" for the
                // account cache, "" when nothing is cached; abtKey selects the timestamp that
                // gates reporting.
                params.put("__abt_config", "a");
                abtKey = AbTestKeys.ABT_KEY_DEFAULT;

            } else {
                params.put("__abt_config", "b");
                abtKey = AbTestKeys.ABT_KEY_ACCOUNT;
            }

            //配置数据解析
            if (TextUtils.isEmpty(abt)) {
                abtKey = AbTestKeys.ABT_KEY_EMPTY;
                params.put("__abt_config", "");
            } else {
                try {
                    final String abtData = UpDecode.decodeTextForString(abt, null);
                    JSONObject result = new JSONObject(abtData);
                    // A cached body may wrap the placements in a data object; otherwise the whole
                    // object is read as placement id to config.
                    if (result.has(AbTestKeys.DATA_KEY)) {
                        result = result.optJSONObject(AbTestKeys.DATA_KEY);
                    }

                    if (result.has(placementId)) {
                        // optJSONObject yields null if the entry is not an object, which counts as
                        // not found.
                        resp = result.optJSONObject(placementId);
                    }
                } catch (Throwable ignored) {
                }

            }
            //上报事件
            if (resp == null && PreferenceStore.isExpired(context, abtKey)) {
                // The timestamp is stored before sending, so the event is repeated only after
                // PreferenceStore.isExpired reports this key expired again.
                PreferenceStore.putLong(context, abtKey, System.currentTimeMillis());
                ReportManager.getInstance().event("_NEW_ABT_E").params(params).send(false);
            }
        } catch (Throwable ignored) {
        }

        // null when not configured, nothing is cached, the placement is missing, or any error is
        // swallowed.
        return resp;
    }


}
