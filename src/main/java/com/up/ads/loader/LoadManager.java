/*
 * Keeps one shared registry of ad adapters keyed by the AdInfo key, and answers each load request
 * from a loaded, loading or cached adapter, or else starts a fresh adapter load. putAdToLoad
 * queues the caller's callback under the key and checks the loaded, loading and cached maps in
 * that order. If none can answer, it creates an adapter through the factory, marks it loading,
 * arms a 60 s timeout and starts the load. The adapter's result moves the key between the maps,
 * sends a report event, and later notifies and clears the callbacks queued for the key on the work
 * thread. The other public methods read the loaded adapters or prune them and the loading set.
 */
package com.up.ads.loader;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.adapter.reward.RewardVideoAdapter;
import com.up.ads.config.AdSlot;
import com.up.ads.config.ConfigManager;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.core.constants.AdsConstantKeys;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton whose maps are shared by every caller; as a load proceeds, a key's adapter goes from
 * mCachedAds into mLoadingAds and then into mLoadedAds.
 */
public class LoadManager {

    private static LoadManager instance;
    private Map<String, AdAdapter> mLoadedAds = new ConcurrentHashMap<>();  //广告加载成功的缓存
    private Map<String, AdAdapter> mLoadingAds = new ConcurrentHashMap<>(); //广告正在加载中的缓存
    /**
     * No method in this class removes entries from this map, which lets the success handler find
     * the adapter again by key.
     */
    private Map<String, AdAdapter> mCachedAds = new ConcurrentHashMap<>();  //广告实例缓存
    /**
     * Holds the AdInfo of the latest request for each key, so a later request for the same key
     * changes what earlier queued callbacks receive.
     */
    private Map<String, AdInfo> mAdInfos = new ConcurrentHashMap<>();  //广告配置的缓存


    /**
     * Only whether a key is present is read; a successful load removes it, so the next failure
     * reports again.
     */
    private Map<String, String> mFailedkeys = new ConcurrentHashMap<>(); //上报加载失败打点 防止一次加载失败之后多次上报

    //广告加载结果的回调
    private Map<String, CopyOnWriteArrayList<LoadCallback>> callbacks = new ConcurrentHashMap<>();
    // the timer of each key's latest load
    private Map<String, Runnable> mLoadTimeouts = new ConcurrentHashMap<>();

    /**
     * Double-checked creation: the outer null test skips the lock once the manager exists, and the
     * inner test keeps two threads that both saw null from creating two managers.
     */
    public static LoadManager getInstance() {
        if (instance == null) {
            synchronized (LoadManager.class) {
                if (instance == null) {
                    instance = new LoadManager();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param adSlot 代表我们的广告位
     * @param adInfo 这个是广告位具体选中去请求的那个广告配置
     * @param callback 广告加载结果的回调
     */
    public void putAdToLoad(final Context context, final AdSlot adSlot, final AdInfo adInfo, final LoadCallback callback) {
        // Any exception in the whole flow is caught and only logged in debug mode, so a caller
        // whose request throws gets no onLoaded or onFailed.
        try {
            // The key links every map, so two requests whose AdInfos share a key share one
            // adapter, one timer and one callback list.
            final String key = adInfo.getKey();
            //同一个key可能被多次请求加载,所有回调都保存下来,加载结果通知给每一个
            addCallback(key, callback);
            mAdInfos.put(key, adInfo);

            //已加载实例
            synchronized (mLoadedAds) {
                // A valid loaded adapter answers at once; an invalid one is dropped, and the
                // request falls through to the loading, cached and factory steps below.
                if (mLoadedAds.containsKey(key)) {
                    AdAdapter adapter = mLoadedAds.get(key);
                    if (adapter != null && adapter.isValid()) {
                        if (adapter instanceof RewardVideoAdapter) {
                            adapter.touch();
                        }
                        callback.onLoaded(adInfo);
                        if (AdConfig.isDebug()) {
                            AdEventDispatcher.logInfo(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                    key + " is exist in loaded adapter list, it is valid.", adapter.getAdId());
                        }
                        return;
                    } else {
                        mLoadedAds.remove(key);
                    }
                }
            }

            synchronized (mLoadingAds) {
                //正在加载实例
                if (mLoadingAds.containsKey(key)) {
                    // A loading adapter that already reports valid is promoted to loaded here,
                    // because its own onLoaded may not have arrived yet.
                    AdAdapter adapter = mLoadingAds.get(key);
                    if (adapter != null && adapter.isValid()) {
                        adapter.touch();
                        mLoadedAds.put(key, adapter);
                        mLoadingAds.remove(key);
                        if (adapter instanceof RewardVideoAdapter) {
                            adapter.touch();
                        }
                        callback.onLoaded(adInfo);
                        if (AdConfig.isDebug()) {
                            AdEventDispatcher.logInfo(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                    key + " is exist in loaded adapter list, it is valid.", adapter.getAdId());
                        }
                        return;
                    } else {
                        // The loading adapter is not valid yet, so this request does not start a
                        // second load; its callback is already queued and waits for the running
                        // load's result or timeout.
                        if (AdConfig.isDebug()) {
                            AdEventDispatcher.logDebug(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                    key + " is exist in loading adapter list, don't load again. mLoadingAds size:" + mLoadingAds.size(),
                                    adapter.getAdId());
                        }
                        return;
                    }
                }
            }

            AdAdapter adapter = null;

           //缓存实例的广告
            synchronized (mCachedAds) {
                // A cached adapter that is not valid leaves adapter non-null, so the factory step
                // is skipped and this same instance is initialised and loaded again.
                if (mCachedAds.containsKey(key)) {
                    adapter = mCachedAds.get(key);
                }
                if (adapter != null && adapter.isValid()) {
                    adapter.touch();
                    mLoadedAds.put(key, adapter);
                    mLoadingAds.remove(key);
                    callback.onLoaded(adInfo);
                    if (AdConfig.isDebug()) {
                        AdEventDispatcher.logInfo(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                key + " is exist in cached adapter list, so got it soon.", adapter.getAdId());
                    }
                    return;
                }
            }

            // The factory is reached only when no instance exists for the key.
            if (adapter == null) {
               //没有缓存实例,通过工厂创建新的adapter
                adapter = AdapterFactory.getFactory(adSlot.getAdType())
                        .createAdapter(UPAdsSdk.getContext(), adInfo.name);
                // Only this caller is told of the failure, and the callback added above stays
                // queued under the key.
                if (adapter == null) {
                    //广告实例为空
                    callback.onFailed(adInfo, "adapter_factory_return_null");
                    if (AdConfig.isDebug()) {
                        AdEventDispatcher.logError(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                "adapter_factory_return_null, maybe context:" + UPAdsSdk.getContext(), "");
                    }
                    return;
                }
                mCachedAds.put(adInfo.getKey(), adapter);
            }
            //初始化并开始加载
            adapter.init(adInfo);
            // The key is marked loading before load() starts, so a repeat request made during the
            // load takes the loading branch instead of loading again.
            mLoadingAds.put(key, adapter);
            scheduleLoadTimeout(key);

            //广告加载开始
            try {
                HashMap<String, String> params = new HashMap<>();
                // Any failure in building or sending the report, such as an encoding error, is
                // swallowed, so reporting never stops the load below.
                params.put(AbTestKeys.KEY_AD_NAME, URLEncoder.encode(adInfo.placementId, AdsConstantKeys.URL_ENCODING));
                params.put(AbTestKeys.KEY_SLOT_ID, adSlot.getSlotId());
                // For ad types other than interstitial and reward video, buildSlotKey returns an
                // empty event name.
                ReportManager.getInstance().event(buildSlotKey(adSlot, AbTestKeys.EVENT_LOAD_START)).params(params).send();
            } catch (Throwable e) {
            }

            if (AdConfig.isDebug()) {
                AdEventDispatcher.logDebug(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                        "begin to load ad, the mLoadingAds size:" + mLoadingAds.size(), adapter.getAdId());
            }

            // The result handlers index the maps by the id the adapter passes back, so it has to
            // equal key for the cached adapter and queued callbacks to be found.
            adapter.load(new LoadCallback<String>() {
                @Override
                public void onLoaded(String adId) {
                    mLoadingAds.remove(adId);
                    AdAdapter adapter = mCachedAds.get(adId);
                    // Without a cached instance nothing is marked loaded and no listener is
                    // notified.
                    if (adapter == null) {
                        return;
                    }
                    adapter.touch();
                    // Stores the success time in epoch milliseconds on the adapter.
                    adapter.setLoadTime(System.currentTimeMillis());
                    mLoadedAds.put(adId, adapter);
                    mFailedkeys.remove(key); //加载成功,清除失败上报标记

                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(AbTestKeys.KEY_AD_NAME, URLEncoder.encode(adInfo.placementId, AdsConstantKeys.URL_ENCODING));
                        params.put(AbTestKeys.KEY_SLOT_ID, adSlot.getSlotId());
                        params.put(AbTestKeys.KEY_AD_ID, adapter.getAdId());

                        if (adSlot.getAdType() == AdType.REWARDVIDEO) {
                            if (adapter instanceof RewardVideoAdapter) {
                                // The load duration is added only for reward video slots whose
                                // adapter is a RewardVideoAdapter.
                                long loadDuration = adapter.getLoadDuration();
                                params.put(AbTestKeys.KEY_LOAD_DURATION, loadDuration + "");
                            }
                        }

                        ReportManager.getInstance().event(buildSlotKey(adSlot, AbTestKeys.EVENT_LOAD_SUCCESS)).params(params).send();
                    } catch (Throwable e) {
                    }

                    if (AdConfig.isDebug()) {
                        AdEventDispatcher.logInfo(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                "load success, callback.onLoaded() will runOnWorkThread after 150 ms.", adapter.getAdId());
                    }

                    // Listeners are told on the work thread after a 150 ms delay, not inline, so
                    // they run after the maps above have been updated; every callback registered
                    // for this key since its last answer is notified and let go, including ones
                    // already answered by a cache hit.
                    TaskScheduler.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<LoadCallback> listeners = callbacks.remove(adId);
                                if (listeners != null && !listeners.isEmpty()) {
                                    Iterator<LoadCallback> iterator = listeners.iterator();
                                    while (iterator.hasNext()) {
                                        LoadCallback listener = iterator.next();
                                        // Listeners get the AdInfo now stored for the key, which
                                        // may come from a later request than the one that started
                                        // this load.
                                        listener.onLoaded(mAdInfos.get(adId));
                                    }
                                }
                            } catch (Throwable e) {
                                // An exception from one listener ends the loop, so later listeners
                                // in the list are not called.
                                if (AdConfig.isDebug()) {
                                    AdEventDispatcher.logError(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                            "after load success, callback.onLoaded() runOnWorkThread exception:" + e, null);
                                }
                            }
                        }
                    }, 150);
                }

                @Override
                public void onFailed(String adId, String message) {
                    LogHelper.w("LoadManager LoadCallback: " + key + " onError，加载失败\n失败信息: " + message);

                    // Only the loading entry is dropped; the instance stays in mCachedAds, so the
                    // next request for the key reloads that same adapter.
                    mLoadingAds.remove(adId);

                    try {
                        // The failure event goes out once per key until a success clears the mark;
                        // for fail, fail, success, fail the first and fourth failures are
                        // reported.
                        if (!mFailedkeys.containsKey(key)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put(AbTestKeys.KEY_AD_NAME, URLEncoder.encode(adInfo.placementId, AdsConstantKeys.URL_ENCODING));
                            params.put(AbTestKeys.KEY_SLOT_ID, adSlot.getSlotId());
                            ReportManager.getInstance().event(buildSlotKey(adSlot, AbTestKeys.EVENT_LOAD_FAIL)).params(params).send();
                        }
                        mFailedkeys.put(key, ""); //记录已上报过加载失败
                    } catch (Throwable e) {
                    }

                    if (AdConfig.isDebug()) {
                        AdEventDispatcher.logError(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                "load fail, message: " + message + ", callback.onError() will runOnWorkThread after 150 ms.", null);
                    }

                    // Failure listeners are drained 250 ms later; removing the list means each one
                    // is told only once.
                    TaskScheduler.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<LoadCallback> listeners = callbacks.remove(adId);
                                if (listeners != null && !listeners.isEmpty()) {
                                    Iterator<LoadCallback> iterator = listeners.iterator();
                                    while (iterator.hasNext()) {
                                        LoadCallback listener = iterator.next();
                                        listener.onFailed(mAdInfos.get(adId), message);
                                    }
                                }
                            } catch (Throwable e) {
                                if (AdConfig.isDebug()) {
                                    AdEventDispatcher.logError(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                                            "after load fail, callback.onError() runOnWorkThread exception:" + e, null);
                                }
                            }
                        }
                    }, 250);
                }

                @Override
                public void onBid(String adId, double price, String code, String data) {
                    // Bids are passed on at once with get() rather than remove(), so the listeners
                    // stay queued for the final load result, and every bid reaches all of them.
                    TaskScheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<LoadCallback> listeners = callbacks.get(adId);
                                if (listeners != null && !listeners.isEmpty()) {
                                    Iterator<LoadCallback> iterator = listeners.iterator();
                                    while (iterator.hasNext()) {
                                        LoadCallback listener = iterator.next();
                                        listener.onBid(mAdInfos.get(adId), price, code, data);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {

            // Any exception thrown earlier ends the request with no onLoaded or onFailed.
            if (AdConfig.isDebug()) {
                AdEventDispatcher.logError(adSlot.getAdType()== AdType.REWARDVIDEO, adSlot.getSlotId(), adInfo.placementId,
                        "putAdToLoad() has an exception:" + e, null);
            }
        }
    }

    /**
     * 上层调用方注册 loadCallback
     *
     * @param key
     * @param loadCallback
     */
    private void addCallback(String key, LoadCallback loadCallback) {
        // A missing or empty list is replaced by a new one; registering A twice keeps [A], while A
        // then B gives [A, B].
        CopyOnWriteArrayList<LoadCallback> listeners = callbacks.get(key);
        if (null == listeners || listeners.isEmpty()) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(loadCallback)) {
            listeners.add(loadCallback);
        }
        callbacks.put(key, listeners);
    }


    /**
     * 这个是规定这个广告加载过程中的超时时间
     * @param key
     */
    private void scheduleLoadTimeout(final String key) {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // The timeout acts only if it is the key's latest load and the key is still
                // loading after 60 s; a load that finished or failed earlier has already removed
                // it, and a later load has its own timer, so this does nothing then.
                if (mLoadTimeouts.remove(key, this) && mLoadingAds.containsKey(key)) {
                    mLoadingAds.remove(key);

                    CopyOnWriteArrayList<LoadCallback> listeners = callbacks.remove(key);
                    if (listeners != null && !listeners.isEmpty()) {
                        // The loaded check covers an adapter that a later request promoted from
                        // loading to loaded before the 60 s ran out; those listeners get onLoaded
                        // instead of a timeout failure.
                        if (mLoadedAds.containsKey(key)) {
                            Iterator<LoadCallback> iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                LoadCallback listener = iterator.next();
                                listener.onLoaded(mAdInfos.get(key));
                            }
                        } else {
                            Iterator<LoadCallback> iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                LoadCallback listener = iterator.next();
                                listener.onFailed(mAdInfos.get(key), "adapter load time out");
                            }
                        }
                    }
                }
            }
        };
        // Replacing the key's previous timer makes that timer's remove(key, this) fail, so only
        // the newest load can time out.
        mLoadTimeouts.put(key, timeout);
        // 60 * 1000 gives a delay of 60000 ms.
        TaskScheduler.runOnWorkThread(timeout, 60 * 1000); //60秒后加载超时
    }


    /**
     * Drops loading and loaded entries for every configured AdInfo that is not enabled; cached
     * instances and queued callbacks for those keys stay.
     */
    public void removeUnavailableAds() {
        ArrayList<AdInfo> allAdInfos = ConfigManager.getInstance().getAdInfos();
        List<AdInfo> enabledAdInfos = ConfigManager.getInstance().getEnabledAdInfos();

        //去掉所有可用的adinfo，剩余的即为不可用的
        ArrayList<AdInfo> unEnabledAdInfos = allAdInfos;
        // removeAll matches with equals on AdInfo and changes the list returned by getAdInfos in
        // place.
        unEnabledAdInfos.removeAll(enabledAdInfos);

        for (AdInfo adInfo : unEnabledAdInfos) {
            // The emptiness test only skips the remove when there is nothing to drop.
            if (mLoadingAds != null && !mLoadingAds.isEmpty()) {
                mLoadingAds.remove(adInfo.getKey());
            }

            if (mLoadedAds != null && !mLoadedAds.isEmpty()) {
                mLoadedAds.remove(adInfo.getKey());
            }
        }
    }

    public Map<String, AdAdapter> getLoadedAds() {
        // Returns the live map, so callers see later changes and any change they make affects this
        // manager.
        return mLoadedAds;
    }

    /**
     * 获取已经加载的广告数据
     *
     * @param key
     */
    public AdAdapter getLoadedAd(String key) {
        return mLoadedAds.get(key);
    }

    /**
     * A valid adapter is kept; a missing key or an invalid adapter leads to the remove, which does
     * nothing for a missing key.
     */
    public void removeLoadedIfInvalid(String key) {
        AdAdapter adAdapter = mLoadedAds.get(key);
        if (adAdapter != null && adAdapter.isValid()) {
            return;
        }
        mLoadedAds.remove(key);
    }

    /**
     * Sets the cacheable flag on the key's cached instance, if there is one.
     */
    public void updateCachedAd(String key, boolean cacheable) {
        AdAdapter adAdapter = mCachedAds.get(key);
        if (adAdapter != null) {
            adAdapter.setCacheable(cacheable);
        }
        // Turning caching off also clears the loading mark, so the next putAdToLoad for the key
        // does not wait on the loading branch but goes on to the cached or factory step.
        if (!cacheable) {
            mLoadingAds.remove(key);
        }
    }

    /**
     * Prefixes the event name by ad type; any other type, or an exception while reading the type,
     * yields an empty string.
     */
    private String buildSlotKey(final AdSlot adSlot, String eventName) {
        try {
            if (adSlot.getAdType() == AdType.INTERSTITIAL) {
                return "_NEW_IL_" + eventName;
            } else if (adSlot.getAdType() == AdType.REWARDVIDEO) {
                return "_NEW_RDA_" + eventName;
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
