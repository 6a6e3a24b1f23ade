/*
 * Wraps one interstitial placement: it looks up the placement's PlacementConfig, gets an AdLoader
 * for it from AdLoaderFactory, and asks that loader for a ready AdAdapter. load() checks readiness
 * on the main thread every 5 seconds and reports success or failure to the caller's callback.
 * isReady() checks readiness and can start a refill. show() waits a random delay, checks again,
 * sends show reports, may pass through the privacy prompt, then plays the ad. Adapter events go
 * through one shared AdEventListener that forwards to the app listener, sends reports, manages a
 * 2-second open-failure timer, and on close destroys the adapter and schedules a reload.
 * mInterstitialAdapter is written by each readiness check and read by show, the reports and the
 * listener.
 */
package com.up.ads.wrapper.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdType;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.ads.init.SdkInitializer;
import com.up.ads.config.ConfigManager;
import com.up.ads.config.PlacementConfig;
import com.up.ads.mediation.loader.AdLoader;
import com.up.ads.mediation.loader.AdLoaderFactory;
import com.up.ads.mediation.placement.AdConfigUtils;
import com.up.ads.mediation.placement.PlacementTrigger;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.tracking.ClickTracker;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 插页广告
 */

public class UPInterstitialWrapper {
    /**
     * Held weakly so the wrapper does not keep the Activity alive; each use checks get() for null
     * before touching the context.
     */
    private WeakReference<Context> mContext;
    /**
     * Appended to AdType.INTERSTITIAL + "_" to build the config key, and sent as the placement in
     * every report.
     */
    private String mPlacement;
    /**
     * Callback from the latest load() call; the polling handler reads it when each check runs, not
     * when the poll started.
     */
    protected UPInterstitialLoadCallback mAdsCallback;
    /**
     * Reassigned on every initConfig/initConfigNoReport call, so it reflects the most recent
     * lookup, including any fallback placement.
     */
    private PlacementConfig mConfig;
    /**
     * Rebuilt from mConfig in the constructors and on each readiness check; it stays null when the
     * constructor found no config.
     */
    private AdLoader<AdAdapter> mRequest;
    /**
     * Adapter picked by the last isReadyNotBoot call; set to null after the ad closes, so reports
     * sent later carry null ad unit and request ids.
     */
    private AdAdapter mInterstitialAdapter;
    private UPInterstitialAdListener mUPInterstitialAdListener;
    /**
     * Non-null only while a load poll is pending; a second load() during a poll only replaces
     * mAdsCallback and starts no second poller.
     */
    private Handler mHandler;
    /**
     * Request id captured just before the ad is played; used in show, open, click, close and fail
     * reports and in click tracking.
     */
    private String mTempRequestId;
    private AdEventListener mBaseAdListener;
    /**
     * Preference key holding the time the remove-ads dialog was last shown, so the dialog appears
     * at most once per calendar day.
     */
    private static final String KEY_SHOW_AD_REMOVE_MSG_MILLS = "show_ad_remove_msg";

    /**
     * Requires a non-null Activity. If no config is found here, the loader is not created and the
     * SDK init is skipped; later readiness checks repeat the config lookup on their own.
     */
    public UPInterstitialWrapper(Activity context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<Context>(context);
        mPlacement = placement;
        if (initConfigNoReport()) {
            mRequest = AdLoaderFactory.create(mConfig);

            // The loader is tied to the Activity lifecycle only when either ConfigManager flag is
            // set and the host is not a Unity game.
            if ((ConfigManager.getInstance().reportingEnabled || ConfigManager.getInstance().abTestDisabled) && !PolyProxy.isUnityGame()) {
                if (null != mRequest) {
                    // 绑定页面生命周期
                    mRequest.bindActivity(context);
                }
            }

            // The SDK init only runs on API 14 and above; the callback is registered with an empty
            // body, so its result is ignored here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                SdkInitializer.init(context.getApplication());
                SdkInitializer.addInitCallback(new SdkInitializer.InitCallback() {
                    @Override
                    public void onInitResult(String msg) {

                    }
                });
            }
        }
    }

    /**
     * Older entry point. Any non-Activity context is replaced by the SDK's context. The lifecycle
     * binding tests the replaced value, and this path never calls SdkInitializer.
     */
    @Deprecated
    public UPInterstitialWrapper(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (!(context instanceof Activity)) {
            context = UPAdsSdk.getContext();
        }

        mContext = new WeakReference<Context>(context);
        mPlacement = placement;
        if (initConfigNoReport()) {
            mRequest = AdLoaderFactory.create(mConfig);
            if ((ConfigManager.getInstance().reportingEnabled || ConfigManager.getInstance().abTestDisabled) && context instanceof Activity) {
                if (null != mRequest) {
                    // 绑定页面生命周期
                    mRequest.bindActivity(context);
                }
            }
        }
    }

    /**
     * 预加载插屏
     */
    public void load(final UPInterstitialLoadCallback callback) {
        // The callback is stored before the null check, so a null argument still overwrites it. A
        // poll that is already running then keeps retrying and never reports.
        mAdsCallback = callback;
        if (null == mAdsCallback) {
            LogHelper.cpLogE("UPInterstitialLoadCallback, 不要传入null");
            return;
        }

        // Fast path: isBoot=true skips the A/B readiness report and the isAllowed check, and
        // needRefill=true starts loading when no ad is cached.
        if (isReadyNotBoot(true, true)) {
            if (null != mAdsCallback) {
                mAdsCallback.onLoadSuccessed(mPlacement);
            }
            return;
        }

        // Only one poller exists at a time. Once it finishes, it sets mHandler to null so the next
        // load() can start a new one.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                // Counts retries after the first check. Checks run at about 5, 10, ..., 65
                // seconds. The 13th failed check finds retryCount equal to 12 and reports
                // onLoadFailed, roughly 65 seconds after load().
                int retryCount = 0;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // needRefill=false: polling only observes the loader that the fast path
                    // already started, and does not trigger new loads.
                    if (isReadyNotBoot(true, false) && null != mAdsCallback) {
                        LogHelper.cpLogI("UPInterstitialLoadCallback, onLoadSuccessed");
                        mAdsCallback.onLoadSuccessed(mPlacement);
                        // Clearing mHandler also ends the chain, because the retry branch only
                        // reschedules through a non-null mHandler.
                        mHandler = null;
                    } else if (retryCount < 12) {
                        retryCount++;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(0, 5000);
                        }
                    } else {
                        LogHelper.cpLogW("UPInterstitialLoadCallback, onLoadFailed");
                        if (null != mAdsCallback) {
                            mAdsCallback.onLoadFailed(mPlacement);
                        }
                        mHandler = null;
                    }
                }
            };
            // The first check is delayed 5 seconds; the immediate check was already done by the
            // fast path above.
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * @return 广告是否加载好了, 如果没有加载好了开始加载, 加载好了,但是本次不应该展示就不展示
     */
    public boolean isReady() {
        // Returns false until the ConfigManager cache is ready. After that it runs a full non-boot
        // check that sends an A/B report, applies isAllowed and refills if needed.
        if (!ConfigManager.getInstance().isCacheReady()) {
            return false;
        }

        return isReady(false, true);
    }

    /**
     * @param isBoot     boot广告， isReady() 判断是否加载成功
     * @param needRefill 没有加载好，是否需要开始加载，不加载只是去检测
     * @return 广告是否加载好了, 如果没有加载好了开始加载, 加载好了,但是本次不应该展示就不展示
     */
    public boolean isReady(boolean isBoot, boolean needRefill) {
        // For "boot" placements the loader is refreshed and true is returned without checking any
        // adapter. Every other ad type is checked by isReadyNotBoot, which looks up the config a
        // second time.
        try {
            if (!initConfig()) {
                logIsReadyResult(isBoot, false, "config init failed");
                return false;
            }
            mRequest = AdLoaderFactory.create(mConfig);

            // A null ad type throws here; the catch below turns that into a false result with the
            // "exception happened" reason.
            if (mConfig.getAdType().equals("boot")) {
                if (null != mRequest && null != mContext && null != mContext.get()) {
                    //先把插屏加载上
                    mRequest.refresh(mContext.get());
                }
                logIsReadyResult(isBoot, true, "ad_type is boot");
                return true;
            }
        } catch (Throwable t) {
            LogHelper.cpLogI("插屏广告" + mPlacement + " isReady return false, exception happened");
            logIsReadyResult(isBoot, false, "exception happened");
            return false;
        }
        return isReadyNotBoot(isBoot, needRefill);
    }

    /**
     * Sends the is-ready event only for non-boot calls and only when RemoteConfig is enabled. On
     * success it adds the URL-encoded ad unit id and request id of the last picked adapter. Any
     * exception while reporting is swallowed.
     */
    private void logIsReadyResult(boolean isBoot, boolean result, String reason) {
        if (!isBoot && RemoteConfig.getInstance().isEnabled()) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                params.put(AbTestKeys.KEY_SUCCESS, result ? "1" : "0");
                if (result) {
                    if (mInterstitialAdapter != null) {
                        // 广告平台信息上传
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                            params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                        }
                        // 请求ID
                        params.put(AbTestKeys.KEY_REQUEST_ID, mInterstitialAdapter.getRequestId());
                    }
                }
                params.put(AdsConstantKeys.KEY_REASON, reason);
                ReportManager.getInstance().event(AbTestKeys.EVENT_IS_READY).params(params).send();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * Same config lookup as initConfig, but it neither reports nor logs an error on failure; the
     * constructors use it so that building a wrapper sends no events.
     */
    private boolean initConfigNoReport() {
        {
            if (ConfigManager.usingLocalConfig) {
                mConfig = ConfigManager.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + AbTestKeys.DEFAULT_PLACEMENT);
            } else {
                mConfig = ConfigManager.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + mPlacement);
            }
            if (mConfig == null) {
                LogHelper.i("UPInterstitialWrapper not found AD placement: " + mPlacement + ", will check default config.");
                mConfig = ConfigManager.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + AbTestKeys.FALLBACK_PLACEMENT);
            }
            return mConfig != null;
        }
    }

    /**
     * 初始化当前展位相关参数
     *
     * @return config是否存在
     */
    private boolean initConfig() {
        // Lookup order: in local-config mode, the DEFAULT_PLACEMENT key replaces the placement; if
        // nothing is found, the FALLBACK_PLACEMENT key is tried. For placement "level_end" the
        // first key is AdType.INTERSTITIAL followed by "_level_end".
        if (ConfigManager.usingLocalConfig) {
            mConfig = ConfigManager.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + AbTestKeys.DEFAULT_PLACEMENT);
        } else {
            mConfig = ConfigManager.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + mPlacement);
        }
        if (mConfig == null) {
            LogHelper.i("UPInterstitialWrapper not found AD placement: " + mPlacement + ", will check default config.");
            mConfig = ConfigManager.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + AbTestKeys.FALLBACK_PLACEMENT);
        }
        // Only reached when the fallback is missing too: it sends a config-error event and, in
        // debug mode, a load-fail event that carries whatever request id the last show left
        // behind, possibly null.
        if (mConfig == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(AbTestKeys.KEY_ERROR, AbTestKeys.VALUE_CONFIG_NOT_FOUND);
            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
            ReportManager.getInstance().event(AbTestKeys.EVENT_CONFIG_ERROR).params(params).send();

            LogHelper.cpLogE("UPInterstitialWrapper not found any AD placement:" + mPlacement + ", please check your ad-config. ");
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.dispatchLoadFail(false, mPlacement, null,
                        mPlacement + " is not exist, can't load any ad.",
                        mTempRequestId);
            }

            return false;
        }
        return true;
    }

    /**
     * Checks run in order: config present, context alive, trigger delay passed, then an adapter
     * that is valid and ready. Each failing step sends its own reason and returns false. Any
     * exception becomes false.
     */
    private boolean isReadyNotBoot(boolean isBoot, boolean needRefill) {
        try {
            if (!initConfig()) {
                logIsReadyResult(isBoot, false, "config init failed");
                return false;
            }

            if (null == mContext || null == mContext.get()) {
                logIsReadyResult(isBoot, false, "context is null");
                return false;
            }

            PlacementTrigger trigger = mConfig.getTrigger();
            // The trigger delay counts from SDK init. Example: delay 30000 ms, and 10000 ms have
            // passed since init; 10000 < 30000, so the result is false.
            if (trigger != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < trigger.getDelay()) {
                LogHelper.cpLogI("插屏广告" + mPlacement + " isReady return false, not time to show");
                logIsReadyResult(isBoot, false, "trigger not time to show");
                return false;
            }

            String id = null;
            if (null != trigger) {
                id = trigger.getTriggerId();
            }

            // The loader is rebuilt from the fresh config each time. findAdapter gets the trigger
            // id (null without a trigger) and may start loading when needRefill is true.
            mRequest = AdLoaderFactory.create(mConfig);
            mInterstitialAdapter = mRequest.findAdapter(mContext.get(), id, needRefill);

            // mInterstitialAdapter is overwritten even when the result is false, so a later show
            // or report uses whatever this check found.
            boolean result = null != mInterstitialAdapter && mInterstitialAdapter.isValid() && mInterstitialAdapter.isReady();
            // Only non-boot calls add the AdConfigUtils.isAllowed gate on top of adapter
            // readiness. The load poll and the show path both pass isBoot=true and skip it.
            if (!isBoot) {
                result = result && AdConfigUtils.isAllowed(mConfig);
            }

            LogHelper.cpLogI("插屏广告" + mPlacement + " isReady return " + result);
            logIsReadyResult(isBoot, result, "load result");
            return result;
        } catch (Throwable t) {
            LogHelper.cpLogI("插屏广告" + mPlacement + " isReady return false, exception happened");
            logIsReadyResult(isBoot, false, "exception happened");
            return false;
        }
    }

    /**
     * 上报插屏广告被展示
     *
     * @param thirdAdCode 第三方广告ID
     */
    public void reportILDidShow(String thirdAdCode) {
        // Reports are built from the last picked adapter. Without one, the ad unit id and request
        // id are sent as null; the id passed in is forwarded unchanged.
        String requestId = null;
        String adUnitId = null;
        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
            adUnitId = mInterstitialAdapter.getConfig().adUnitId;
            requestId = mInterstitialAdapter.getRequestId();
        }
        AdEventDispatcher.dispatchShow(mPlacement, adUnitId, thirdAdCode, requestId);
    }

    /**
     * 上报插屏广告被点击
     *
     * @param thirdAdCode 第三方广告ID
     */
    public void reportILDidClick(String thirdAdCode) {
        // Like the show report, this carries the ad unit and request id of the adapter picked by
        // the last readiness check.
        String requestId = null;
        String adUnitId = null;
        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
            adUnitId = mInterstitialAdapter.getConfig().adUnitId;
            requestId = mInterstitialAdapter.getRequestId();
        }
        AdEventDispatcher.dispatchClick(mPlacement, adUnitId, thirdAdCode, requestId);
    }

    /**
     * 上报插屏广告被关闭
     *
     * @param thirdAdCode 第三方广告ID
     */
    public void reportILDidClose(String thirdAdCode) {
        // If the ad has already closed through the listener, the adapter was set to null and both
        // ids are sent as null.
        String requestId = null;
        String adUnitId = null;
        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
            adUnitId = mInterstitialAdapter.getConfig().adUnitId;
            requestId = mInterstitialAdapter.getRequestId();
        }
        AdEventDispatcher.dispatchClose(mPlacement, adUnitId, thirdAdCode, requestId);
    }

    /**
     * 添加广告回调
     *
     * @param listener 回调事件
     */
    public void setUpInterstitialAdListener(UPInterstitialAdListener listener) {
        // Read when each event fires, so setting or replacing the listener after show() still
        // takes effect for later events.
        mUPInterstitialAdListener = listener;
    }


    /**
     * 展示插屏广告
     */
    public void show() {
        // When ConfigManager's delay is zero or below, show skips the cache check. Otherwise it
        // quietly does nothing until the cache is ready.
        if (!initConfig()) {
            return;
        }

        if (ConfigManager.getInstance().getDelayMillis() <= 0) {
            showAfterCheck();
            return;
        }
        if (!ConfigManager.getInstance().isCacheReady()) {
            return;
        }
        showAfterCheck();
    }

    private void showAfterCheck() {
        // A boot placement refreshes the loader created earlier, then falls through to the normal
        // delayed readiness check like any other type.
        if (mConfig.getAdType().equals("boot")) {
            if (null != mRequest && null != mContext && null != mContext.get()) {
                //先把插屏加载上
                mRequest.refresh(mContext.get());
            }
        }

        // The delay is uniform between min and max. Example: min 1000 ms, max 3000 ms and
        // Math.random() of 0.5 give 1000 + 2000 × 0.5 = 2000 ms.
        long delayTimeMin = mConfig.getMinDelay();
        long delayTimeMax = mConfig.getMaxDelay();

        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Readiness is checked again when the task runs, with isBoot=true and no
                    // refill, so the frequency gate is not applied and mInterstitialAdapter is
                    // refreshed right before playing.
                    if (isReadyNotBoot(true, false) && null != mInterstitialAdapter) {
                        // The request id is captured before any report so that the show,
                        // show-info, open and close events all share it.
                        mTempRequestId = mInterstitialAdapter.getRequestId();
                        LogHelper.i("UPInterstitialWrapper 插屏广告" + mPlacement + "展示, 联盟：" + mInterstitialAdapter.getConfig().name);
                        // The adapter's config is tagged with this placement, which can differ
                        // from the config's own when a fallback placement was used.
                        mInterstitialAdapter.getConfig().placement = mPlacement;
                        // Each report has its own try block, so a failure in one report never
                        // stops the other report or the ad from playing.
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            // 广告平台信息上传
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                                params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                            }
                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                            // Lists the ad source names the loader reports, joined by "|||".
                            String affNames = getReadyAffNames();
                            params.put(AbTestKeys.KEY_AFF_NAMES, affNames);
                            ReportManager.getInstance().event(AbTestKeys.EVENT_SHOW).params(params).send();
                        } catch (Throwable t) {
                            // ignore
                        }

                        try {
                            HashMap<String, String> params = new HashMap<>();
                            // 广告平台信息上传
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                                params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                            }

                            // The price is sent as its string form; string concatenation turns any
                            // value, including null, into text.
                            params.put(AbTestKeys.KEY_PRICE, mInterstitialAdapter.getPrice() + "");
                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance().event(AbTestKeys.EVENT_SHOW_INFO).params(params).send();
                        } catch (Throwable t) {
                            // ignore
                        }

                        // The SDK context is not an Activity, so the privacy screen is started
                        // with FLAG_ACTIVITY_NEW_TASK. Both of its callbacks play the ad first and
                        // then record the user's choice.
                        final Context context = UPAdsSdk.getContext();
                        // 判断合规框
                        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            // 给合规框加回调
                            UPAccessPrivacyInfoNotifyActivity.addCallback(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    playAd();
                                    // 更新摸个值
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    playAd();
                                    // 更新摸个值
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                }
                            });
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            playAd();
                        }
                    } else {
                        // The delayed check failed, so the ad is skipped with only a warning; no
                        // callback fires and the 2-second timer is not armed.
                        LogHelper.cpLogW("插屏广告" + mPlacement + "没有达到显示条件");
                    }
                } catch (Throwable t) {
                    // ignore
                }
            }
        }, delayTimeMin + (long) ((delayTimeMax - delayTimeMin) * Math.random()));
    }

    /**
     * The listener is attached before show() so that adapter events reach the shared handlers.
     * recordShow and onAdShown run even when no adapter is held.
     */
    private void playAd() {
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.prepare();
            mInterstitialAdapter.setAdEventListener(getBaseAdListener());
            mInterstitialAdapter.show();
            //防止广告展示不出来,2秒没有onAdOpened()回调认为展示失败
            TaskScheduler.postDelayed(mOpenFailRunnable, 2000);
            if (AdConfig.isDebugLogEnabled()) {
                String requestId = null;
                String adUnitId = null;
                if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
                    adUnitId = mInterstitialAdapter.getConfig().adUnitId;
                    requestId = mInterstitialAdapter.getRequestId();
                }
                AdEventDispatcher.dispatchPlay(mPlacement, adUnitId,
                        AbTestKeys.AD_PLAY_TAG,
                        requestId);
            }
        }
        //加一个播放次数
        AdConfigUtils.recordShow(mConfig);
        // The loader receives the adapter and the request id captured before play, which links the
        // show to the right request.
        if (null != mRequest) {
            mRequest.onAdShown(mInterstitialAdapter, mTempRequestId);
        }
    }

    /**
     * Each name is prefixed with "|||" and the first three characters are then cut off. For
     * {"a","b"} the buffer becomes "|||a|||b" and the result is "a|||b"; the order follows HashSet
     * iteration.
     */
    private String getReadyAffNames() {
        HashSet<String> names = mRequest.getAffNames();
        StringBuffer stringBuffer = new StringBuffer();
        for (String name : names) {
            stringBuffer.append("|||");
            stringBuffer.append(name);
        }
        // The length is below 3 only when the set is empty, since each name adds at least the
        // three-character separator.
        if (stringBuffer.length() < 3) {
            return "";
        }
        return stringBuffer.substring(3);
    }

    /**
     * A single stored instance, so the same reference can be passed to TaskScheduler.cancel from
     * the listener callbacks.
     */
    private Runnable mOpenFailRunnable = new Runnable() {
        @Override
        public void run() {
            AdEventListener listener = getBaseAdListener();
            if (listener != null) {
                listener.onShowFailed("No ad activity showed in past 2 seconds");
            }
        }
    };

    /**
     * Releases the current adapter only. The field keeps its reference, and any pending poll or
     * scheduled task stays in place.
     */
    public void destroy() {
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.destroy();
        }
    }

    /**
     * Created once and reused for every show, so all adapters report through the same handlers and
     * the same mOpenFailRunnable.
     */
    private AdEventListener getBaseAdListener() {
        if (null == mBaseAdListener) {
            mBaseAdListener = new AdEventListener() {
                // Preparation needs no handling here; playAd calls prepare() and then shows
                // straight away.
                @Override
                public void onAdPrepared() {
                }

                @Override
                public void onAdClicked() {
                    // Click handling forwards to the app listener, then optionally tracks the
                    // click by ad source, then sends the debug event and the report.
                    LogHelper.i("UPInterstitialWrapper onAdClicked: " + mPlacement);
                    if (mUPInterstitialAdListener != null) {
                        mUPInterstitialAdListener.onClicked();
                    }

                    // Click tracking uses the request id captured at show time, not the adapter's
                    // current id.
                    if (ConfigManager.getInstance().clickTrackingEnabled && mInterstitialAdapter != null) {
                        ClickTracker.getInstance().trackClick(mInterstitialAdapter.getConfig().getAdSource(), mTempRequestId,
                                mInterstitialAdapter.getConfig().adUnitId);
                    }

                    if (AdConfig.isDebugLogEnabled()) {
                        String requestId = null;
                        String adUnitId = null;
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
                            adUnitId = mInterstitialAdapter.getConfig().adUnitId;
                            requestId = mInterstitialAdapter.getRequestId();
                        }
                        // The tag ends in "true" or "false", showing whether an app listener was
                        // set when the event fired.
                        AdEventDispatcher.dispatchClicked(mPlacement, adUnitId,
                                AbTestKeys.TAG_CLICKED + (mUPInterstitialAdListener != null),
                                requestId);
                    }

                    try {
                        HashMap<String, String> params = new HashMap<>();
                        // 广告平台信息上传
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                            params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                        }
                        params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                        params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                        ReportManager.getInstance().event(AbTestKeys.EVENT_CLICKED).params(params).send();
                    } catch (Throwable t) {
                        // ignore
                    }
                }

                @Override
                public void onOpened() {
                    // Cancelling first means a successful open never also produces the timer's
                    // show-failed report.
                    LogHelper.i("UPInterstitialWrapper onAdOpened: " + mPlacement);
                    TaskScheduler.cancel(mOpenFailRunnable);

                    if (mUPInterstitialAdListener != null) {
                        mUPInterstitialAdListener.onDisplayed();
                    }

                    if (AdConfig.isDebugLogEnabled()) {
                        String requestId = null;
                        String adUnitId = null;
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
                            adUnitId = mInterstitialAdapter.getConfig().adUnitId;
                            requestId = mInterstitialAdapter.getRequestId();
                        }
                        AdEventDispatcher.dispatchOpen(mPlacement, adUnitId,
                                AbTestKeys.TAG_OPENED + (mUPInterstitialAdListener != null),
                                requestId);
                    }

                    try {
                        HashMap<String, String> params = new HashMap<>();
                        // 广告平台信息上传
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                            params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                        }
                        params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                        params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                        ReportManager.getInstance().event(AbTestKeys.EVENT_OPENED).params(params).send();
                    } catch (Throwable t) {
                        LogHelper.e(t.getMessage());
                        // ignore
                    }
                }

                @Override
                public void onClosed() {
                    // After the app is notified, close handling may show the remove-ads dialog,
                    // sends the close report, destroys the adapter and schedules a reload.
                    LogHelper.i("UPInterstitialWrapper onAdClosed: " + mPlacement);
                    TaskScheduler.cancel(mOpenFailRunnable);
                    try {
                        // The application context is used because the closing ad's Activity may
                        // already be gone; any exception in this whole block is swallowed.
                        Context context = UPAdsSdk.getContext().getApplicationContext();
                        if (mUPInterstitialAdListener != null) {
                            mUPInterstitialAdListener.onClosed();
                        }

                        if (AdConfig.isDebugLogEnabled()) {
                            String requestId = null;
                            String adUnitId = null;
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
                                adUnitId = mInterstitialAdapter.getConfig().adUnitId;
                                requestId = mInterstitialAdapter.getRequestId();
                            }
                            AdEventDispatcher.dispatchClosed(mPlacement, adUnitId,
                                    "InterstitialAd onClosed() is called: " + (mUPInterstitialAdListener != null),
                                    requestId);
                        }

                        //添加去广告弹框
                        if (mContext != null && mConfig != null && mConfig.isRemoveMsgEnabled() && !DateUtils.isToday(PreferenceStore.getLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS))) {
                            // The current time is stored before the dialog is launched. If the
                            // stored time falls on today, DateUtils.isToday returns true and the
                            // dialog is skipped until the next calendar day.
                            PreferenceStore.putLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS, System.currentTimeMillis());
                            Intent dialogIntent = new Intent(context, UPInterstitialDialogActivity.class);
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }

                        try {
                            HashMap<String, String> params = new HashMap<>();
                            // 广告平台信息上传
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                                params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                            }
                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance().event(AbTestKeys.EVENT_CLOSED).params(params).send();
                        } catch (Throwable t) {
                            // ignore
                        }

                        // 关闭
                        if (mInterstitialAdapter != null) {
                            // Clearing the reference makes the next show() pick a fresh adapter
                            // through isReadyNotBoot, instead of reusing the closed one.
                            try {
                                mInterstitialAdapter.destroy();
                                mInterstitialAdapter = null;
                            } catch (Throwable t) {
                                // ignore
                            }
                        }


                        // 重新加载
                        if (null != mRequest && null != mContext && null != mContext.get()) {
                            // 1分钟后重新加载
                            TaskScheduler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The context is read again when the task runs, 60000 ms after
                                    // the close, so this refill uses whatever Activity is still
                                    // alive then.
                                    mRequest.refresh(mContext.get());
                                }
                            }, 60000);
                        }
                    } catch (Throwable throwable) {
                        // ignore
                    }
                }

                @Override
                public void onShowFailed(String message) {
                    // The app listener is not told about a failed open; only the debug dispatcher,
                    // through its open channel with a fail tag, and the report see it, along with
                    // the message.
                    LogHelper.i("UPInterstitialWrapper onAdOpenFail: " + mPlacement);
                    TaskScheduler.cancel(mOpenFailRunnable);
                    if (AdConfig.isDebugLogEnabled()) {
                        String requestId = null;
                        String adUnitId = null;
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null) {
                            adUnitId = mInterstitialAdapter.getConfig().adUnitId;
                            requestId = mInterstitialAdapter.getRequestId();
                        }
                        AdEventDispatcher.dispatchOpen(mPlacement, adUnitId,
                                AbTestKeys.TAG_OPEN_FAIL + (mUPInterstitialAdListener != null),
                                requestId);
                    }

                    try {
                        HashMap<String, String> params = new HashMap<>();
                        // 广告平台信息上传
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getConfig() != null && mInterstitialAdapter.getConfig().adUnitId != null) {
                            params.put(AbTestKeys.KEY_AD_ID, URLEncoder.encode(mInterstitialAdapter.getConfig().adUnitId, AdsConstantKeys.URL_ENCODING));
                        }
                        params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                        params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                        params.put(AbTestKeys.KEY_REASON, message);
                        ReportManager.getInstance().event(AbTestKeys.EVENT_OPEN_FAIL).params(params).send();
                    } catch (Throwable t) {
                        LogHelper.e(t.getMessage());
                        // ignore
                    }
                }
            };
        }
        // Later calls return the same instance created on the first call.
        return mBaseAdListener;
    }
}
