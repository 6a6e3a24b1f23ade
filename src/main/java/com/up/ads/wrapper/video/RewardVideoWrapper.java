/*
 * Runs one rewarded-video placement: it builds the placement config and loader, answers readiness
 * checks, polls for a load result, and shows an ad, optionally after a privacy prompt. At close
 * time it decides whether to grant the reward. isReady() picks the adapter into
 * mRewardVideoAdapter. show() then copies its request id and ad info into mTempRequestId and
 * mTempAffInfo, which the single shared event listener reads later for reporting and for the
 * reward decision. playAd() arms a two-second open-fail timer, which the listener's open, fail and
 * close callbacks cancel. mWaitingShown and mLastShowClickTime together debounce repeated show()
 * taps for 15 seconds.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.ConfigManager;
import com.up.ads.config.PlacementConfig;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.mediation.placement.AdConfigUtils;
import com.up.ads.mediation.placement.PlacementTrigger;
import com.up.ads.mediation.loader.AdLoader;
import com.up.ads.mediation.loader.AdLoaderFactory;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.AdEventListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.common.AdType;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.track.ClickReporter;
import com.up.ads.init.SdkInitializer;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 激励视频调用代码
 */
public class RewardVideoWrapper {
    /**
     * Callback given to load(); it gets onLoadSuccessed or onLoadFailed, either at once or from
     * the polling handler.
     */
    protected UPRewardVideoLoadCallback mAdsCallback;
    /**
     * Time in ms taken right after the adapter's show() call. onClosed turns the gap into whole
     * seconds and resets this to 0, so a second close cannot reuse it. A value of 0 means no play
     * was timed, and the watch time then counts as 0.
     */
    private long videoStartTime = 0;

    /**
     * AD Network adapter
     */
    private AdAdapter mRewardVideoAdapter;

    /**
     * Wrapper for ad
     */
    private AdLoader<AdAdapter> mRequest;

    /**
     * For user callback of show ad
     */
    private UPRewardVideoAdListener mAdListener;
    /**
     * Created lazily by getBaseAdListener() and reused for every show.
     */
    private AdEventListener mBaseAdListener;

    /**
     * Main-looper poller created by load(). A null value means no poll is running, so the next
     * load() starts a fresh one.
     */
    private Handler mHandler;

    /**
     * Replaced by initConfig() on every isReady() and show() call, so it always reflects the
     * current local/remote choice.
     */
    private PlacementConfig mConfig;

    /**
     * Internal placement key chosen by initConfig(); used in reports and debug events.
     * mCpPlacement below holds the caller's name passed to show().
     */
    private String mPlacement;

    private String mCpPlacement;

    /**
     * Set when a show() tap is accepted. It is cleared by playAd(), by the no-show reward path,
     * and by the open or fail callbacks.
     */
    private boolean mWaitingShown;

    /**
     * Time of the last accepted show() tap; the 15-second debounce measures from here.
     */
    private long mLastShowClickTime;

    /**
     * 临时变量，显示前存储上一次loading的requestid
     */
    private String mTempRequestId;
    /**
     * Ad info of the adapter picked at show time. The listener reads its affName for the reward
     * rule and its affJson for every report.
     */
    protected AdInfo mTempAffInfo;


    /**
     * One-shot flag so that only the first of the open or fail callbacks after a play sends its
     * report.
     */
    private boolean mLogShowOk;

    /**
     * Fires 2000 ms after playAd() unless onOpened, onShowFailed or onClosed cancels it first;
     * it routes through the shared listener so the open-fail bookkeeping and the mWaitingShown
     * reset run once.
     */
    private Runnable mOpenFailRunnable = new Runnable() {
        @Override
        public void run() {
            AdEventListener listener = getBaseAdListener();
            if ( listener != null ) {
                listener
                        .onShowFailed("No ad activity showed in past 2 seconds");
            }
        }
    };

    /**
     * Rejects a null activity and then builds an initial config and loader from the non-local
     * placement key. Every error inside is swallowed, so construction still succeeds, but mConfig
     * and mRequest may stay null until isReady() sets them.
     */
    protected RewardVideoWrapper(Activity activity){
        if ( activity == null ) {
            throw new IllegalArgumentException("activity is null");
        }
        try {
            // Prepare the reward video ad config.
            mConfig = ConfigManager
                    .getInstance()
                    .getRewardVideoConfig(AdType.REWARDVIDEO + "_" + AbTestKeys.REWARD_VIDEO_PLACEMENT);

            if ( mConfig != null ) {
                // With no config there is no loader, and preloadAd() does nothing until isReady()
                // creates one.
                mRequest = AdLoaderFactory.create(mConfig);
            }

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                // SDK init runs only on API 14 and above; the registered callback ignores the init
                // result.
                SdkInitializer.init(activity.getApplication());
                SdkInitializer.addInitCallback(new SdkInitializer.InitCallback() {
                    @Override
                    public void onInitResult(String result) {

                    }
                });
            }

        } catch ( Throwable e ) {
        }
    }

    /**
     * All report methods pass the caller's placement, the current adapter's aff JSON and the
     * request id saved by show(). Before the first show these are null or empty.
     */
    public void reportPluginShow(String from){
        AdEventDispatcher.onPluginShow(mCpPlacement,getAffinfoJson(),from,mTempRequestId);
    }

    public void reportPluginShowDid(String from){
        AdEventDispatcher.onPluginShowDid(mCpPlacement,getAffinfoJson(),from, mTempRequestId);
    }

    public void reportRDRewardGiven(String from) {
        AdEventDispatcher.onRewardGiven(mCpPlacement,getAffinfoJson(),from, mTempRequestId);
    }

    public void reportRDRewardCancel(String from) {
        AdEventDispatcher.onRewardCancel(mCpPlacement,getAffinfoJson(),from, mTempRequestId);
    }

    public void reportRDRewardClick(String from) {
        AdEventDispatcher.onRewardClick(mCpPlacement,getAffinfoJson(),from, mTempRequestId);
    }

    public void reportRDRewardClose(String from){
        AdEventDispatcher.onRewardClose(mCpPlacement,getAffinfoJson(),from,mTempRequestId);
    }

    /**
     * Returns an empty string when there is no adapter or adapter config. The affJson field itself
     * may still be null.
     */
    private String getAffinfoJson() {
        if ( mRewardVideoAdapter != null && mRewardVideoAdapter.getConfig() != null ) {
            return mRewardVideoAdapter.getConfig().affJson;
        }
        return "";
    }

    /**
     * Refreshes only when preload or cache is enabled and both a context and a loader exist;
     * otherwise it does nothing.
     */
    protected void preloadAd(){
       if(ConfigManager.getInstance().preloadEnabled||ConfigManager.getInstance().cacheEnabled){
           Context context = UPAdsSdk.getContext();
           if(context!=null){
               if(mRequest!=null){
                   mRequest.refresh(context);
               }
           }
       }

    }

    /**
     * The callback field is assigned before the null check. Passing null therefore also clears the
     * callback that a running poll would report to.
     */
    public void load(UPRewardVideoLoadCallback callback){
        mAdsCallback = callback;
        if(mAdsCallback==null){
            LogHelper.cpLogE("UPRewardVideoLoadCallback, 不要传入null");
            return;
        }
        // This is a caller-facing check that allows cached adapters. If it passes, success is
        // reported at once and no poller starts.
        if (isReady(true,true)) {
            if(mAdsCallback!=null){
                mAdsCallback.onLoadSuccessed();
            }
            return;
        }
        // Only one poller runs at a time. Calling load() again while it polls only swaps the
        // callback it will report to.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                // The counter belongs to this handler instance, so each new poller starts again
                // from 0.
                int retryCount = 0;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Each poll checks with useCache false and outside the frequency rule, so it
                    // asks the loader for a fresh adapter.
                    if (isReady(true, false) && mAdsCallback != null) {
                        LogHelper.cpLogI("UPRewardVideoLoadCallback, onLoadSuccessed");
                        mAdsCallback.onLoadSuccessed();
                        mHandler = null;
                    } else {
                        // Timing example: the first check runs at 5 s and each failure schedules
                        // another check 5 s later. The 13th check finds retryCount at 12 and
                        // reports failure, about 65 s after load().
                        if (retryCount < 12) {
                            retryCount++;
                            // The handler may already have been cleared, and then no further check
                            // is scheduled.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(0, 5000);
                            }
                        } else {
                            if (mAdsCallback != null) {
                                LogHelper.cpLogW("UPRewardVideoLoadCallback, onLoadFailed");
                                mAdsCallback.onLoadFailed();
                            }
                            // Clearing the field lets a later load() build a new poller with a new
                            // counter.
                            mHandler = null;
                        }
                    }
                }
            };
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Chooses the local or the remote placement key from the static flag and sets mPlacement even
     * when no config is found, so the missing-config report names it. On a miss it sends that
     * report, logs it, optionally sends a debug load failure, and returns false.
     */
    private boolean initConfig(){
        // 初始化新配置
        if(ConfigManager.usingLocalConfig){
            mConfig = ConfigManager.getInstance().getRewardVideoConfig(AdType.REWARDVIDEO + "_" + AbTestKeys.LOCAL_REWARD_VIDEO_PLACEMENT);
            mPlacement=AbTestKeys.LOCAL_REWARD_VIDEO_PLACEMENT;
        } else{
            mConfig = ConfigManager.getInstance().getRewardVideoConfig(AdType.REWARDVIDEO + "_" + AbTestKeys.REWARD_VIDEO_PLACEMENT);
            mPlacement=AbTestKeys.REWARD_VIDEO_PLACEMENT;
        }
        if(mConfig != null){
            return true;
        } else{
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(AbTestKeys.KEY_CONFIG_MISSING, AbTestKeys.VALUE_CONFIG_MISSING);
            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
            ReportManager.getInstance().event(AbTestKeys.EVENT_CONFIG_MISSING).params(params).send();

            LogHelper.cpLogE("视频广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
            if(AdConfig.isDebugLogEnabled()){
                AdEventDispatcher.dispatchLoadFail(true,mPlacement, null, mPlacement+" is not exist, can't load any ad." , mTempRequestId);
            }
            return false;
        }
    }

    /**
     * The no-argument form counts as an internal check: it applies the frequency rule, allows
     * cached adapters and sends the is-ready report.
     */
    public boolean isReady() {
        return isReady(false, true);
    }

    /**
     * Refreshes the config, rebuilds the loader, may preload, honours the trigger delay, and then
     * picks an adapter into mRewardVideoAdapter. show() and playAd() depend on that choice. Any
     * exception yields false.
     */
    public boolean isReady(boolean fromCpApi, boolean useCache) {
        try {

            Context context = UPAdsSdk.getContext();
            if ( !initConfig() ){
                logIsReadyResult(fromCpApi, false, "config init failed");
                return false;
            }

            // With show_ad off the answer is true without picking an adapter, so
            // mRewardVideoAdapter keeps whatever an earlier call set.
            if ( !mConfig.isShowAd() ) {
                LogHelper.cpLogI("视频广告 isReady return true");
                logIsReadyResult(fromCpApi, true, "config show_ad is false");
                return true;
            }

            // A new loader is built on every call from the freshly read config.
            mRequest = AdLoaderFactory.create(mConfig);

            // Preloads while still inside the cooldown window after SDK init. For example, with a
            // 30000 ms cooldown and init 10 s ago, it refreshes.
            if ( System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < RemoteConfig.getInstance().getCooldown(AdType.REWARDVIDEO) ) {
                // Preload ad before show.
                mRequest.refresh(context);
            }

            PlacementTrigger trigger = mConfig.getTrigger();

            // Example: with a trigger delay of 60000 ms and only 20 s since init, the answer is
            // false until 60 s have passed.
            if (trigger != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < trigger.getDelay() ) {
                LogHelper.cpLogI("视频广告 isReady return false, not time to show");
                logIsReadyResult(fromCpApi, false, "trigger not time to show");
                return false;
            }

            String triggerId = null;
            if ( trigger != null ) {
                triggerId = trigger.getTriggerId();
            }
            // The result is stored in the field even when it is null, replacing the adapter picked
            // by any earlier check.
            mRewardVideoAdapter = mRequest.findAdapter(context, triggerId, useCache);

            boolean ready = false;
            // The adapter must exist, be valid and report itself ready.
            if ( mRewardVideoAdapter != null && mRewardVideoAdapter.isValid() && mRewardVideoAdapter.isReady() ) {
                ready = true;
            }

            // Only checks not made from the caller-facing API apply the frequency rule;
            // recordShow() in playAd() feeds the same rule.
            if ( !fromCpApi ) {
                if ( ready && AdConfigUtils.isAllowed(mConfig) ) {
                    ready = true;
                } else {
                    ready = false;
                }
            }

            LogHelper.cpLogI("视频广告 isReady return " + ready);
            logIsReadyResult(fromCpApi, ready, "load result");
            return ready;

        } catch ( Throwable e ) {
        }
        LogHelper.cpLogI("视频广告 isReady return false, exception happened");
        logIsReadyResult(fromCpApi, false, "exception happened");
        return false;
    }

    /**
     * No report is sent for caller-facing checks or when remote config is disabled. The aff JSON
     * is URL-encoded, and the aff info and request id are added only when the answer is true.
     */
    private void logIsReadyResult(boolean cpApi, boolean ready, String reason) {
        if ( cpApi ) {
            return;
        }
        if ( !RemoteConfig.getInstance().isEnabled() ) {
            return;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put(AbTestKeys.KEY_READY, ready ? "1" : "0");
            if ( ready && mRewardVideoAdapter != null ) {
                if ( mRewardVideoAdapter != null && mRewardVideoAdapter.getConfig() != null && mRewardVideoAdapter.getConfig().affJson != null ) {
                    params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mRewardVideoAdapter.getConfig().affJson, AdsConstantKeys.URL_ENCODING));
                }
                params.put(AbTestKeys.KEY_REQUEST_ID, mRewardVideoAdapter.getRequestId());
            }
            params.put(AdsConstantKeys.KEY_REASON, reason);
            ReportManager.getInstance().event(AbTestKeys.EVENT_IS_READY).params(params).send();
        } catch ( Throwable e ) {
        }
    }

    /**
     * The listener may be set or replaced at any time; every use below checks it for null.
     */
    public void setUpVideoAdListener(UPRewardVideoAdListener adsListener) {
        mAdListener = adsListener;
    }

    /**
     * The checks before the post run synchronously in the caller's thread. The choice of adapter
     * and the play itself run in work posted to TaskScheduler.
     */
    public void show(final String tpName) {
        if ( !initConfig() ) {
            return;
        }
        // An empty name is rejected before the debounce, so it does not start the 15-second
        // window.
        if ( TextUtils.isEmpty(tpName) ) {
            LogHelper.cpLogW("请传入有效的广告位信息，用来以后统计用户行为");
            return;
        }

        // Example: a tap at 0 s is accepted and a tap at 10 s is ignored. A tap at 16 s is
        // accepted even if the flag is still set.
        if ( mWaitingShown && System.currentTimeMillis() - mLastShowClickTime < 15000 ) {
            LogHelper.cpLogW("UPRewardVideoWrapper 连续点击播放，忽略此次点击");
            return;
        }
        mWaitingShown = true;
        mLastShowClickTime = System.currentTimeMillis();

        TaskScheduler.post(new Runnable() {
            public void run() {
                try {
                    // Set first so that every report and callback below carries the caller's
                    // placement name.
                    mCpPlacement = tpName;

                    // With show_ad off, the user is rewarded without playing: onVideoAdReward then
                    // onVideoAdClosed fire back to back, and the flag is cleared.
                    if ( !mConfig.isShowAd() ) {
                        LogHelper.cpLogI("根据配置，不播放视频直接向用户发奖励");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put(AbTestKeys.KEY_AFF_INFO, "");
                        params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                        params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                        // With show_ad off isReady() picks no adapter, so there may be none and
                        // then no request id.
                        params.put(AbTestKeys.KEY_REQUEST_ID, mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : null);
                        ReportManager.getInstance().event(AbTestKeys.EVENT_REWARD_WITHOUT_SHOW).params(params).send();

                        if ( mAdListener != null ) {
                            mAdListener.onVideoAdReward();
                            mAdListener.onVideoAdClosed();
                        }
                        if ( AdConfig.isDebugLogEnabled() ) {
                            AdEventDispatcher.reportReward(tpName, getAffinfoJson(), AbTestKeys.MSG_REWARD_WITHOUT_SHOW, mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : null);
                        }

                        mWaitingShown = false;
                        return;
                    }


                    // A fresh, caller-facing check, so no cached adapter and no frequency rule.
                    // The adapter it picks is the one that plays.
                    if (isReady(true, false) && mRewardVideoAdapter != null ) {
                        mTempRequestId = mRewardVideoAdapter.getRequestId();
                        mTempAffInfo = mRewardVideoAdapter.getConfig();
                        if(mTempAffInfo!=null){
                            // The caller's name is written into the adapter's ad info object
                            // itself.
                            mTempAffInfo.cpPlacement = tpName;
                        }

                        // The show report and the load-index report sit in separate try blocks, so
                        // a failure in one does not skip the other.
                        try{
                            if(mTempAffInfo!=null){
                                LogHelper.cpLogI("视频广告展示,联盟：" + mTempAffInfo.affName);
                                Map<String, String> params = new HashMap<String, String>();
                                if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                    params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                                }
                                params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                                params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                                //手动点击申请广告时，输出可用联盟日志
                                String readyAffNames = getReadyAffNames();
                                params.put(AbTestKeys.KEY_READY_AFF_NAMES, readyAffNames);
                                ReportManager.getInstance().event(AbTestKeys.EVENT_SHOW).params(params).send();
                            }

                        }catch(Throwable e){
                        }

                        try{
                            if(mTempAffInfo!=null){
                                Map<String, String> params = new HashMap<String, String>();
                                if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                    params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                                }
                                params.put(AbTestKeys.KEY_LOAD_INDEX, "" + mRewardVideoAdapter.getLoadIndex());
                                params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                                ReportManager.getInstance().event(AbTestKeys.EVENT_SHOW_LOAD_INDEX).params(params).send();
                            }

                        }catch(Throwable e){
                        }


                        // 弹框告知隐私信息获取的使用描述
                        final Context context = UPAdsSdk.getContext();
                        // When a privacy prompt is needed, play waits until the user answers in
                        // the notice activity. Either answer plays the ad and then stores the
                        // status.
                        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            // 未询问过，需要弹框询问
                            UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                }
                            };

                            UPAccessPrivacyInfoNotifyActivity.setCallback(callBack);
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            // NEW_TASK lets startActivity work even when the context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            playAd();
                        }
                    } else {
                        // When not ready, this only logs a warning; nothing is played and no
                        // callback fires.
                        LogHelper.cpLogW("视频广告没有达到显示条件");
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * mLogShowOk is set before show() so that whichever of onOpened or onShowFailed comes first
     * sends its one-time event and clears the flag. The open-fail timer is armed only after show()
     * returns.
     */
    private void playAd(){
        // The steps after this block (recording the show, clearing the flag and telling the
        // loader) run even when no adapter is set.
        if ( mRewardVideoAdapter != null ) {
            // The listener is attached before show() so that callbacks fired during show reach it.
            // mLogShowOk is armed before show() for the same reason.
            mRewardVideoAdapter.prepare();
            mLogShowOk=true;
            mRewardVideoAdapter.setAdEventListener(getBaseAdListener());
            mRewardVideoAdapter.show();
            videoStartTime = System.currentTimeMillis();

            // The timer starts only after show() returns; if no open, fail or close arrives within
            // 2000 ms, it reports a show failure.
            TaskScheduler.postDelayed(mOpenFailRunnable, 2000);
            if ( AdConfig.isDebugLogEnabled() ) {
                AdEventDispatcher.reportPlay(mPlacement, getAffinfoJson(), AbTestKeys.MSG_PLAY, mTempRequestId);
            }
        }
        // Records this show for the frequency rule that isAllowed() checks in internal readiness
        // calls.
        AdConfigUtils.recordShow(mConfig);
        mWaitingShown = false;
        if ( mRequest != null ) {
            // Passes the shown adapter and its request id back to the loader.
            mRequest.onAdShown(mRewardVideoAdapter, mTempRequestId);
        }
    }

    /**
     * Joins the loader's names with a "|||" separator. Example: {a, b} builds "|||a|||b" and
     * returns "a|||b". An empty set returns "". The order follows HashSet iteration, so it is not
     * fixed.
     */
    private String getReadyAffNames() {
        HashSet<String> readyNameList = mRequest.getAffNames();
        StringBuffer readyNameSB = new StringBuffer();
        for(String readyName:readyNameList){
            readyNameSB.append("|||");
            readyNameSB.append(readyName);
        }
        // The length can be under 3 only when the set was empty, since every name adds at least
        // the separator.
        if(readyNameSB.length()<3){
            return "";
        }
        return readyNameSB.substring(3);
    }

    /**
     * Releases only the current adapter. The loader, the poller and any scheduled refresh are left
     * as they are.
     */
    public void destroy(){

        if (mRewardVideoAdapter!=null) {
            mRewardVideoAdapter.destroy();
        }
    }

    /**
     * Created once and reused for every show, so rewarded, clicked and abTestEnabled live across
     * shows; onOpened resets them for each new show.
     */
    private AdEventListener getBaseAdListener() {
        // Built once. Its flags are reset per show in onOpened (and, except abTestEnabled, in
        // onShowFailed).
        if ( mBaseAdListener == null ) {
            mBaseAdListener = new AdEventListener() {
                // Set by onRewarded; read by the network-flag reward rule in onClosed.
                private boolean rewarded = false;
                // True when the per-placement test config asks for rewards based on clicks;
                // evaluated at each open.
                private boolean abTestEnabled = false;
                // Set by rewardOnClick; it decides the reward when abTestEnabled is true.
                private boolean clicked = false;

                // Parses the test config string for the caller's placement as JSON and returns
                // true only when that key's int value is 1. An empty or invalid string gives
                // false.
                private boolean checkAbTest() {
                    try {
                        String configString = UPAdsSdk.getAbtConfigString(mCpPlacement);
                        if ( !TextUtils.isEmpty(configString) ) {
                            JSONObject configObject = new JSONObject(configString);
                            return configObject.optInt(AbTestKeys.ABT_REWARD_ON_CLICK) == 1;
                        }
                    } catch ( Throwable e ) {
                    }
                    return false;
                }

                @Override
                public void onOpened() {
                    LogHelper.i("UPRewardVideoWrapper onAdOpened");
                    // Stops the open-fail timer so it cannot report a failure after a successful
                    // open.
                    TaskScheduler.cancel(mOpenFailRunnable);
                    rewarded = false;
                    abTestEnabled = checkAbTest();
                    clicked = false;
                    if ( mAdListener != null ) {
                        mAdListener.onVideoAdDisplayed();
                    }
                    if ( AdConfig.isDebugLogEnabled() ) {
                        AdEventDispatcher.reportAdEvent(mPlacement, getAffinfoJson(), AbTestKeys.MSG_OPENED, mTempRequestId);
                    }

                    try{

                        // Only the first of open or fail after a play sends a report, because it
                        // clears mLogShowOk.
                        if(mTempAffInfo != null && mLogShowOk){
                            mLogShowOk=false;
                            Map<String, String> params = new HashMap<String, String>();
                            if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                            }
                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                            params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance().event(AbTestKeys.EVENT_OPENED).params(params).send();
                        }

                    }catch(Throwable e){
                    }finally{
                        // Clears the debounce even if reporting throws, so the next tap is
                        // accepted.
                        mWaitingShown = false;
                    }


                }

                @Override
                public void onRewarded() {
                    LogHelper.i("UPRewardVideoWrapper onAdRewarded");
                    // This only records the flag; the reward is granted in onClosed once the
                    // rule for the network allows it.
                    rewarded = true;
                }

                @Override
                public void onShowFailed(String cause) {
                    LogHelper.i("UPRewardVideoWrapper onAdOpenFail");
                    // Cancels the timer so that, when this call did not come from the timer, the
                    // timer cannot report a second failure.
                    TaskScheduler.cancel(mOpenFailRunnable);
                    rewarded = false;
                    clicked = false;
                    if ( AdConfig.isDebugLogEnabled() ) {
                        AdEventDispatcher.reportAdEvent(mPlacement, getAffinfoJson(), AbTestKeys.MSG_OPEN_FAIL, mTempRequestId);
                    }

                    try{
                        if(mTempAffInfo != null && mLogShowOk){
                            mLogShowOk=false;
                            Map<String, String> params = new HashMap<String, String>();
                            if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                            }
                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                            params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                            params.put(AbTestKeys.KEY_FAIL_CAUSE, cause);
                            ReportManager.getInstance().event(AbTestKeys.EVENT_OPEN_FAIL).params(params).send();
                        }

                    }catch(Throwable e){
                    }finally{
                        mWaitingShown = false;
                    }
                }

                @Override
                public void onClosed() {
                    LogHelper.i("UPRewardVideoWrapper onAdClosed");
                    // Cancels the timer, destroys the adapter, schedules a reload and then posts
                    // the reward decision. mRewardVideoAdapter keeps referencing the destroyed
                    // adapter.
                    TaskScheduler.cancel(mOpenFailRunnable);

                    if ( mRewardVideoAdapter != null ) {
                        try {
                            mRewardVideoAdapter.destroy();
                        } catch (Throwable e) {
                            // if fail to destroy, donothing
                        }
                    }

                    // Reload ads one minute after the video is closed
                    if ( mRequest != null ) {
                        final Context context = UPAdsSdk.getContext();
                        if ( context != null ) {
                            // The refresh runs 60 s after close, using the context captured now.
                            TaskScheduler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRequest.refresh(context);
                                }
                            }, 60 * 1000);
                        }
                    }

                    // Posted work, so the reward and close callbacks run after onClosed returns.
                    TaskScheduler.post(new Runnable() {
                        public void run() {
                            long videoTime = 0;
                            try {
                                if(videoStartTime>0){
                                    // Converts ms to whole seconds by truncation. Example: 31500
                                    // ms becomes 31.5, which is cast to 31.
                                    videoTime = (long)((System.currentTimeMillis()-videoStartTime)*0.001);
                                    videoStartTime=0;
                                }
                                boolean needReward = false;
                                // Order of rules: two named networks always use the rewarded flag.
                                // Other networks use the click flag when the test is on, the
                                // rewarded flag for five listed networks, and otherwise the watch
                                // time.
                                if ( !mTempAffInfo.affName.equals(AdNetwork.ADMOB_NEW.getName()) && !mTempAffInfo.affName.equals(AdNetwork.CHARTBOOST_N.getName()) ) {
                                    if ( abTestEnabled ) {
                                        LogHelper.i("UPRewardVideoWrapper 按照click事件发奖励");
                                        needReward = clicked;
                                    } else if ( mTempAffInfo.affName.equals(AdNetwork.ADMOB.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.MAIO.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.NEND.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.PLAYABLEADS.getName()) ||
                                            mTempAffInfo.affName.equals(AdNetwork.PLAYABLEADS_INNER.getName())
                                            ) {
                                        needReward = rewarded;
                                    } else {
                                        LogHelper.i("UPRewardVideoWrapper 观看时间：" + videoTime + ", 发奖励的最小观看时间：" + mConfig.getMinWatchTime());
                                        // Compares whole seconds against the config minimum.
                                        // Example: with a 15 s minimum, 14 s gives no reward and
                                        // 15 s gives a reward.
                                        if ( videoTime >= mConfig.getMinWatchTime() ) {
                                            needReward = true;
                                        }
                                    }
                                } else {
                                    needReward = rewarded;
                                }
                                // The reward or no-reward callback always fires before
                                // onVideoAdClosed, so the caller learns the outcome first.
                                if ( needReward ) {
                                    LogHelper.i("UPRewardVideoWrapper 发奖励, 联盟：" + mTempAffInfo.affName);
                                    if ( mAdListener != null ) {
                                        mAdListener.onVideoAdReward();
                                    }

                                    if ( AdConfig.isDebugLogEnabled() ) {

                                        AdEventDispatcher.reportReward(mPlacement, getAffinfoJson(), AbTestKeys.MSG_REWARD + (mAdListener != null ? "YES" : "NO"), mTempRequestId);
                                    }

                                    try {
                                        if (mTempAffInfo != null) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                                params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                                            }
                                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                                            params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                                            ReportManager.getInstance().event(AbTestKeys.EVENT_REWARD).params(params).send();
                                        }

                                    } catch (Throwable e) {
                                    }

                                } else {
                                    LogHelper.i("UPRewardVideoWrapper 不发奖励, 联盟：" + mTempAffInfo.affName);
                                    if ( mAdListener != null ) {
                                        mAdListener.onVideoAdDontReward("Video watched time too short, videoTime : " + videoTime);
                                    }
                                    if ( AdConfig.isDebugLogEnabled() ) {
                                        AdEventDispatcher.reportNoReward(mPlacement, getAffinfoJson(), AbTestKeys.MSG_NO_REWARD + videoTime + ", limited time: " + mConfig.getMinWatchTime(), mTempRequestId);
                                    }

                                    try {
                                        if (mTempAffInfo != null) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                                params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                                            }
                                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                                            params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                            params.put(AbTestKeys.KEY_REQUEST_ID, mRewardVideoAdapter.getRequestId());
                                            ReportManager.getInstance().event(AbTestKeys.EVENT_NO_REWARD).params(params).send();
                                        }

                                    } catch (Throwable e) {
                                    }

                                }
                                // onVideoAdClosed fires on both branches once the decision is
                                // made.
                                if ( mAdListener != null ) {
                                    mAdListener.onVideoAdClosed();
                                }
                                if ( AdConfig.isDebugLogEnabled() ) {
                                    AdEventDispatcher.reportClose(mPlacement, getAffinfoJson(), AbTestKeys.MSG_CLOSE + (mAdListener == null ? "NO" : "YES"), mTempRequestId);
                                }
                                // The close report is sent whatever the reward outcome.
                                if(mTempAffInfo != null){
                                    Map<String, String> params = new HashMap<String, String>();
                                    if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                        params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                                    }
                                    params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                                    params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                                    params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                                    ReportManager.getInstance().event(AbTestKeys.EVENT_CLOSE).params(params).send();
                                }
                            } catch (Throwable e) {
                            }
                        }
                    });
                }

                @Override
                public void rewardOnClick() {
                    LogHelper.i("UPRewardVideoWrapper onAdClicked");
                    clicked = true;
                    if ( mAdListener != null ) {
                        mAdListener.onVideoAdClicked();
                    }
                    if ( ConfigManager.getInstance().adShowEnabled && mTempAffInfo != null ) {
                        ClickReporter.getInstance().report(mTempAffInfo.getPlacement(), mTempRequestId, mTempAffInfo.affJson);
                    }

                    if ( AdConfig.isDebugLogEnabled() ) {
                        AdEventDispatcher.reportClick(mPlacement, getAffinfoJson(), AbTestKeys.MSG_CLICK + (mAdListener != null ? "YES" : "NO"), mTempRequestId);
                    }

                    try{
                        if(mTempAffInfo != null){
                            Map<String, String> params = new HashMap<String, String>();
                            if (mTempAffInfo!=null && mTempAffInfo.affJson != null) {
                                params.put(AbTestKeys.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.affJson, AdsConstantKeys.URL_ENCODING));
                            }
                            params.put(AbTestKeys.KEY_PLACEMENT, mPlacement);
                            params.put(AbTestKeys.KEY_CP_PLACEMENT, mCpPlacement);
                            params.put(AbTestKeys.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance().event(AbTestKeys.EVENT_CLICK).params(params).send();
                        }

                    }catch(Throwable e){
                    }
                }

            };
        }
        // Returns the same instance each time, so playAd() always attaches one shared listener.
        return mBaseAdListener;
    }

}
