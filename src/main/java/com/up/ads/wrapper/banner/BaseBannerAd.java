/*
 * Builds one banner placement and keeps it filled. It looks up a config by ad type and placement,
 * waits out a cooldown, then creates and loads one adapter for each configured ad source at once.
 * Whichever loaded source has the lowest list index is shown in a single RelativeLayout that
 * getBannerView hands out at once and that stays hidden until a config exists and the show delay
 * has passed. A missing config, a lost network or a non-wifi link under a wifi-only config each
 * register a callback that later re-runs init or loading. Failed sources retry on their own, with
 * per-index counts in mRetryMap, and destroy() stops all further loading.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.AdapterFactory;
import com.up.ads.adapter.banner.BannerAdapterListener;
import com.up.ads.adapter.banner.BannerLoadListener;
import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.AdsContextInit;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.config.manager.BannerCallback;
import com.up.ads.config.manager.BannerConfig;
import com.up.ads.config.ConfigManager;
import com.up.ads.config.manager.NetworkChangeListener;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply only getAdType(), which picks the config key, the reported ad type and the
 * type set on each adapter.
 */
abstract class BaseBannerAd implements NetworkChangeListener {
    /**
     * Held weakly, so get() can return null once the context is collected; the layout and adapter
     * factory then receive null.
     */
    private WeakReference<Context> mContext;
    /**
     * Stays null until a config is found, and getBannerView uses null to keep the container
     * hidden.
     */
    private BannerConfig mConfig;
    private String mPlacement;
    /**
     * Set when this object registers for network changes and cleared in onNetworkChanged, so each
     * lost-network period adds the listener once.
     */
    private boolean isAddNetworkListener;
    private boolean isWaitNetworkAvailable; //网络不可用，收到通知后，再重新加载广告
    private boolean isDestroyed;
    private BannerCallback mConfigCallback;
    private UPBannerAdListener mUpBannerAdListener;
    private RelativeLayout mParentView; //横幅广告的父布局容器
    /**
     * Index of the source now on screen, where a lower index wins. Starting at 99 lets the first
     * loaded source take the slot. Example: with sources 0, 1 and 2, if 2 loads first it is shown
     * and mIndex becomes 2. If 0 loads next it replaces 2, and a later 1 is destroyed because 1 <
     * 0 fails. A source at index 99 or above is never shown.
     */
    private int mIndex = 99;
    // 当前显示在父布局上的横幅广告
    private BannerAdapter mBannerAdapter;
    //每个广告源的重试次数
    private Map<Integer, Integer> mRetryMap = new HashMap<>();
    // 真正加载横幅广告
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Any Throwable from a scheduled load is swallowed, so one failing run ends quietly
            // and later runs still happen.
            try {
                loadBannerList();
            } catch (Throwable throwable) {
            }
        }
    };

    /**
     * Init runs inside the constructor, so getAdType() is called before the subclass constructor
     * body runs and must not depend on subclass instance fields.
     */
    protected BaseBannerAd(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<>(activity);
        mPlacement = placement;
        initBannerAd();
    }

    /**
     * 非Activity的Context使用SDK的全局Context
     */
    protected BaseBannerAd(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Only Activity contexts are kept as given; the weak reference then points at the SDK
        // context for every other kind.
        Context realContext = context;
        if (!(context instanceof Activity)) {
            realContext = UPAdsSdk.getContext();
        }
        mContext = new WeakReference<>(realContext);
        mPlacement = placement;
        initBannerAd();
    }

    private void createBannerConfigListener() {
        // Only one config callback is ever created, however many times init finds no config.
        if (mConfigCallback != null) return;
        mConfigCallback = new BannerCallback() {

            @Override
            public void onConfigUpdated() {
                // 配置更新后重新初始化横幅广告
                initBannerAd();
            }
        };
        ConfigManager.getInstance().addBannerCallback(mConfigCallback);
    }

    /**
     * Runs from the constructor and again on each config update, and each run that finds a config
     * posts the same load runnable again.
     */
    private void initBannerAd() {
        try {
            //          1.查找配置
            if (ConfigManager.usingLocalConfig) {
                // 用本地配置，直接取default配置
                mConfig = ConfigManager.getInstance().getBannerConfig(getAdType() + "_" + AbTestKeys.DEFAULT_PLACEMENT);
                // Under local config the caller's placement is dropped, so logs, reports and click
                // events all carry the default placement.
                mPlacement = AbTestKeys.DEFAULT_PLACEMENT;
            } else {
                // The key is the ad type's string form and the placement joined by an underscore.
                mConfig = ConfigManager.getInstance().getBannerConfig(getAdType() + "_" + mPlacement);
            }

            //           2.判断是否有配置
            if (mConfig == null) {
                // 上报配置缺失
                HashMap<String, String> params = new HashMap<>();
                // Only two ad type values are reported: banner, or other for any other type.
                params.put(AbTestKeys.KEY_AD_TYPE, getAdType() == AdType.BANNER ? AbTestKeys.VALUE_BANNER : AbTestKeys.VALUE_OTHER);
                params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                ReportManager.getInstance().event(AbTestKeys.EVENT_CONFIG_MISSING).params(params).send();
                // 没有配置
                LogHelper.cpLogE("横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
                // The config callback is added once, by the first init without a config; it calls
                // initBannerAd() again on each config update until destroy() removes it.
                createBannerConfigListener(); //注册一个配置监听器，配置更新时重新初始化
                if (AdConfig.isDebugLogEnabled()) {
                    AdEventDispatcher.logEvent(mPlacement, null, AbTestKeys.MSG_NO_CONFIG, null);
                }
                // Returns before the container is made and before any load is scheduled;
                // getBannerView still makes one and hides it.
                return;
            }
            // The container exists before any load callback, so addAdView always has a target
            // unless context lookup fails.
            if (mParentView == null) {
                mParentView = new RelativeLayout(mContext.get());
            }

            //          3.有配置，延迟后再去拿资源
            long delayTime = RemoteConfig.getInstance().getCooldown(getAdType());

            // The delay is the remote cooldown for this ad type, counted from init and not from
            // the request for the view.
            TaskScheduler.postDelayed(mRunnable, delayTime);
        } catch (Throwable throwable) {
            // 初始化横幅广告发生错误，打印日志
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.logEvent(mPlacement, null, AbTestKeys.MSG_INIT_ERROR + throwable, null);
            }
            LogHelper.cpLogE("横幅广告位" + mPlacement + "初始化发生错误，请稍后重试");
        }
    }

    /**
     * Read when a click or display happens, so setting it after loading has begun still takes
     * effect.
     */
    public void setUpBannerAdListener(UPBannerAdListener listener) {
        mUpBannerAdListener = listener;
    }

    /**
     * 获取横幅广告，未拿到资源，返回的是默认视图，一个父布局，不可见，有了资源后，在刷新，直接显示
     */
    public View getBannerView() {
        //        1.没有父布局则先创建，加载资源后直接显示或者隐藏
        if (mParentView == null) {
            // The same container is always returned, so a caller can attach it once and later
            // loads fill or swap its child.
            mParentView = new RelativeLayout(mContext.get());
        }
        try {
            //          2.判断配置是否为空
            if (mConfig == null) {
                // 直接返回父布局，此布局不可见
                mParentView.setVisibility(View.GONE);
                return mParentView;
            }

            //        3.有配置，有父布局，设置可见性
            long currentTimeMillis = System.currentTimeMillis();
            long initTimestamp = UPAdsSdk.getInitTimestamp();
            long showDelay = mConfig.getShowConfig().getShowDelay();
            // Visibility depends on time since SDK init. Example: init at 10,000 ms, now 12,500 ms
            // and a show delay of 3,000 ms give 2,500 < 3,000, so the container is hidden. It is
            // checked again only when an ad loads or this method is called again.
            if ((currentTimeMillis - initTimestamp) >= showDelay) {
                //更改可见性
                LogHelper.i("横幅广告: " + mPlacement + "符合展示条件，等待加载成功后显示");
                mParentView.setVisibility(View.VISIBLE);
            } else {
                LogHelper.cpLogI("横幅广告: " + mPlacement + "不符合展示条件");
                mParentView.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
        }
        // The container is returned even when the checks above throw, keeping whatever visibility
        // it had.
        return mParentView;
    }

    @Override
    public void onNetworkChanged(boolean wifi, boolean connected) {

        // Only a wifi notification acts; a connected mobile notification leaves the listener
        // registered and loads nothing.
        if (wifi) {
            //网络可用，去获取最新资源
            if (isWaitNetworkAvailable) {
                //在请求资源时网络是断开的，这里重新去加载一次
                isWaitNetworkAvailable = false;
                // A lost-network wait always reloads on wifi, whatever the connected flag says.
                TaskScheduler.postDelayed(mRunnable, 300);
            } else if (connected) {
                TaskScheduler.postDelayed(mRunnable, 300);
            }
            // The listener is removed after any wifi notification, so a later network loss must
            // register it again.
            isAddNetworkListener = false;
            ConfigManager.getInstance().removeListener(BaseBannerAd.this);
        }
    }

    /**
     * 真正获取横幅广告对象，没有拿到资源，无论如何也要将父布局先展示出来，资源拿下后每次可以控制展示条件
     */
    private void loadBannerList() {
        // Scheduled runs that fire after destroy() stop here before any network check or adapter
        // creation.
        if (isDestroyed) return;
        //        1.网络校验
        if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            // 网络不可用
            isWaitNetworkAvailable = true;
            if (!isAddNetworkListener) { //防止重复添加网络监听器
                isAddNetworkListener = true;
                ConfigManager.getInstance().addListener(BaseBannerAd.this);
            }
            return;
        }

        //      2.是否是仅使用wifi来加载广告
        String networkType = AdsContextInit.getNetworkType(UPAdsSdk.getContext());
        // With wifi-only configs a mobile connection stops loading here but does not set
        // isWaitNetworkAvailable, so the reload after wifi returns relies on the connected flag of the
        // notification.
        if (mConfig.isWifiOnly() && !networkType.equals(AbTestKeys.NETWORK_WIFI)) {
            if (!isAddNetworkListener) { //防止重复添加网络监听器
                isAddNetworkListener = true;
                ConfigManager.getInstance().addListener(BaseBannerAd.this);
            }
            return;
        }

        //       3.满足加载条件，真正加载具体广告对象
        ArrayList<AdInfo> list = mConfig.getAdInfos();
        // All sources start loading in list order without waiting for one another, and the list
        // position i becomes the source's priority.
        for (int i = 0; i < list.size(); i++) {
            AdInfo info = list.get(i);
            BannerAdapter adapter = AdapterFactory.create(mContext.get(), info.name);
            if (adapter == null) {
                LogHelper.e("BannerFactory return null with: " + info.name, null);
                // A source the factory cannot build is skipped but keeps its index, so the other
                // sources keep their priorities.
                continue;
            }
            adapter.setAdInfo(info);
            adapter.setAdType(getAdType());
            //添加广告点击回调监听器
            adapter.setListener(new BannerAdapterListener() {
                @Override
                public void onClicked() {
                    // The whole click path is wrapped, so an encoding or report failure never
                    // reaches the adapter.
                    try {
                        LogHelper.i("BannerAd: " + mPlacement + " onClicked " + adapter.getAdInfo().name);
                        // The app listener is always called on the main thread, whatever thread
                        // the adapter reports the click on.
                        TaskScheduler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mUpBannerAdListener != null) {
                                    mUpBannerAdListener.onClicked();
                                }
                            }
                        });
                        // 上报分析平台
                        if (AdConfig.isDebugLogEnabled()) {
                            AdInfo adInfo = adapter.getAdInfo();
                            AdEventDispatcher.logClick(mPlacement, adInfo.url, AbTestKeys.MSG_HAS_LISTENER + (mUpBannerAdListener != null), null);
                        }
                        //上报normal
                        HashMap<String, String> params = new HashMap<>();
                        // With no URL the click report carries only the placement.
                        if (adapter != null && adapter.getAdInfo() != null && adapter.getAdInfo().url != null) {
                            // URLEncoder.encode throws UnsupportedEncodingException for an unknown
                            // charset name; the outer catch then drops the report.
                            params.put(AbTestKeys.KEY_URL, URLEncoder.encode(adapter.getAdInfo().url, AdsConstantKeys.URL_ENCODING));
                        }
                        params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                        ReportManager.getInstance().event(AbTestKeys.EVENT_CLICK).params(params).send();
                    } catch (Throwable throwable) {
                    }
                }
            });
            //去加载
            loadBanner(i, adapter);
        }
    }

    private void loadBanner(final int index, final BannerAdapter adapter) {
        // A source that is already loading or loaded is skipped, so a repeated loadBannerList()
        // from the network or config callbacks does not start a second request for it; after
        // destroy() nothing loads.
        if (isDestroyed || adapter.isLoading() || adapter.isLoaded()) return;
        // The load is posted to the scheduler, so this method returns before the adapter's load
        // starts.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                BannerLoadListener listener = new BannerLoadListener() {
                    @Override
                    public void onLoaded() {
                        try {
                            if (AdConfig.isDebugLogEnabled()) {
                                AdInfo adInfo = adapter.getAdInfo();
                                AdEventDispatcher.logLoaded(mPlacement, adInfo.url, AbTestKeys.MSG_LOADED, null);
                            }
                            LogHelper.i("BannerAd: " + mPlacement + ": onLoaded " + adapter.getAdInfo().name);
                            // A success resets this index's retry count, so a later failure starts
                            // again from the first retry interval.
                            mRetryMap.put(index, 0);
                            // Loading succeeds for every source, but addAdView decides whether
                            // this one replaces the shown one or is destroyed.
                            addAdView(index, adapter);
                        } catch (Throwable throwable) {
                        }
                    }

                    @Override
                    public void onError(String message) {
                        try {
                            if (AdConfig.isDebugLogEnabled()) {
                                AdInfo adInfo = adapter.getAdInfo();
                                AdEventDispatcher.logEvent(mPlacement, adInfo.url, AbTestKeys.MSG_LOAD_ERROR + message, null);
                            }
                            // Every reported error goes to the retry path, which stops once this
                            // index reaches the remote retry limit.
                            retryLoad(index, adapter);
                        } catch (Throwable throwable) {
                        }
                    }
                };

                try {
                    adapter.load(listener);
                    if (AdConfig.isDebugLogEnabled()) {
                        AdInfo adInfo = adapter.getAdInfo();
                        AdEventDispatcher.logLoadStart(mPlacement, adInfo.url, AbTestKeys.MSG_LOAD_START, null);
                    }
                } catch (Throwable e) {
                    // A throwing load is cancelled and then fed to the same onError, so it counts
                    // as a failed attempt and retries.
                    adapter.cancelLoad();
                    listener.onError(e.getMessage());

                    if (AdConfig.isDebugLogEnabled()) {
                        AdInfo adInfo = adapter.getAdInfo();
                        AdEventDispatcher.logEvent(mPlacement, adInfo.url, AbTestKeys.MSG_LOAD_EXCEPTION + e, null);
                    }
                }
            }
        });
    }

    /**
     * Called per loaded source and swaps the shown view only for a strictly lower index while not
     * destroyed.
     */
    private void addAdView(int index, BannerAdapter adapter) {

        try {
            //            1.首先要判断父布局，和下标
            if (mParentView != null && index < mIndex && !isDestroyed) {
                // 有横幅广告对象，可以添加
                mParentView.removeAllViews();
                // The old adapter is destroyed after its view leaves the container and before the
                // new view is added.
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                }
                mIndex = index;
                mBannerAdapter = adapter;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The ad view wraps its content and is centred horizontally in the container.
                mParentView.addView(adapter.getView(), params);

                //                2.可以显示，设置可见，不可以显示，隐藏
                long currentTimeMillis = System.currentTimeMillis();
                long initTimestamp = UPAdsSdk.getInitTimestamp();
                long showDelay = mConfig.getShowConfig().getShowDelay();
                // Uses the same elapsed-since-init test as getBannerView; onDisplayed and the
                // display report happen only when it passes.
                if ((currentTimeMillis - initTimestamp) >= showDelay) {
                    LogHelper.i("BannerAd: " + mPlacement + ": 可以显示，设置视图可见");
                    mParentView.setVisibility(View.VISIBLE);
                    if (mUpBannerAdListener != null) {
                        mUpBannerAdListener.onDisplayed();
                    }
                    if (AdConfig.isDebugLogEnabled()) {
                        AdInfo adInfo = adapter.getAdInfo();
                        AdEventDispatcher.logShow(mPlacement, adInfo.url, AbTestKeys.MSG_SHOW, null);
                    }
                    //上报normal
                    HashMap<String, String> reportParams = new HashMap<>();
                    if (adapter != null && adapter.getAdInfo() != null && adapter.getAdInfo().url != null) {
                        reportParams.put(AbTestKeys.KEY_URL, URLEncoder.encode(adapter.getAdInfo().url, AdsConstantKeys.URL_ENCODING));
                    }
                    reportParams.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                    ReportManager.getInstance().event(AbTestKeys.EVENT_DISPLAYED).params(reportParams).send();
                } else {
                    Log.i(LogHelper.TAG, "BannerAd: " + mPlacement + ": 没达到显示条件，设置视图不可见");
                    // The view stays attached but hidden; a later getBannerView call can make it
                    // visible once the delay has passed.
                    mParentView.setVisibility(View.GONE);
                }
            } else if (adapter != mBannerAdapter) {
                // A source no better than the shown one, or one loaded after destroy(), is
                // released at once.
                adapter.destroy();
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Example with a retry limit of 3: the stored counts 0, 1 and 2 each schedule one retry, and
     * at 3 this returns. A limit of 0 means no retries.
     */
    private void retryLoad(final int index, final BannerAdapter adapter) {
        int retryLimit = RemoteConfig.getInstance().getRetryLimit();
        int count = 0;
        // A missing entry counts as zero attempts, so an index's first failure always starts from
        // count 0.
        if (mRetryMap.get(index) != null) {
            count = mRetryMap.get(index);
        }
        if (count >= retryLimit) return;
        // The delay is looked up with the count before it is incremented, so the first retry uses
        // getInterval(0), the second getInterval(1), and so on.
        long retryTime = RemoteConfig.getInstance().getInterval(count);
        // The count is stored before the retry runs, so a failure that arrives first still sees
        // the new value.
        mRetryMap.put(index, ++count);
        // The retry runs through loadBanner, so it is skipped if the adapter is already loading,
        // loaded or destroyed.
        TaskScheduler.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                loadBanner(index, adapter);
            }
        }, retryTime);
    }

    public void destroy() {
        // The adapter is destroyed on the scheduler, not on the calling thread; scheduled loads
        // and retries still run but load nothing, and the network and config callbacks are removed.
        isDestroyed = true;
        // Removing the network listener stops the wifi reloads, and removing the config callback
        // stops re-runs of init.
        ConfigManager.getInstance().removeListener(this);
        ConfigManager.getInstance().removeBannerCallback(mConfigCallback);
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // The field is cleared after destroying, so a second destroy() does not destroy
                // the same adapter again.
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                    mBannerAdapter = null;
                }
            }
        });
    }

    /**
     * Called from the constructor path, from each load for adapter setup and when reporting a
     * missing config.
     */
    public abstract AdType getAdType();
}
