/*
 * Initialises the ads SDK once, decides whether the device counts as foreign or domestic, and
 * exposes A/B-test config, COPPA and privacy-consent state through static calls. init(Context,
 * zone) either stores an explicit zone or hands off to init(Context). That method reuses a stored
 * zone, probes reachability, or waits for a connectivity broadcast, and every path ends in
 * initSdk. initSdk does its work only while sInitTimestamp is zero: it boots UpBaseSdk, sets
 * report parameters, then loads affiliate names and starts the A/B fetch, either through a
 * ConfigManager callback or a task posted after init. Most public calls check sContext or
 * sInitTimestamp first and return a fallback until init has run.
 */
package com.up.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.abtest.AbTestManager;
import com.up.ads.abtest.AccessPrivacyInfoHelper;
import com.up.ads.abtest.RemoteApi;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.advanced.AdsAdvancedInit;
import com.up.ads.config.ConfigManager;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.ads.mediation.AdsNetworkNames;
import com.up.ads.mediation.DependencyChecker;
import com.up.ads.startup.StartupTasks;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class UPAdsSdk {
    public static String TAG = "AdsSdk_3008.1";
    /**
     * Once a zone is known it is stored under this key. Whether the key is present, not just its
     * value, decides whether init must still detect the zone.
     */
    private static final String KEY_ADS_GLOBAL_ZONE_FOREIGN = "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase();
    /**
     * Persisted COPPA flag, written by setIsChild and read by isChild.
     */
    private static final String KEY_ADS_COPPA_IS_CHILD = "KEY_ADS_COPPA_IS_CHILD".toLowerCase();
    /**
     * When this stored flag is true, both the A/B config fetch and getAbtConfig return early.
     */
    public static final String KEY_ADS_ABTEST_DISENALBE = "KEY_ADS_ABTEST_DISENALBE".toLowerCase();
    /**
     * Changed only through setDebuggable, which also forwards the value to UpBaseSdk.
     */
    private static boolean sIsCpLogable = false;
    /**
     * Starts true and is overwritten on each initSdk call, even after initialisation has already
     * happened.
     */
    public static boolean sIsIpForeign = true;
    /**
     * Becomes true only when init(Context, UPAdsGlobalZone) receives an Activity.
     */
    public static boolean sInitWithActivity = false;
    /**
     * Connectivity receiver that exists only while zone detection waits for a network. It is null
     * when none is registered, and unregistReceiver relies on that.
     */
    private static BroadcastReceiver mReceiver = null;
    /**
     * Auto defers to stored or probed detection. The other two values force the zone and persist
     * it, replacing any earlier choice.
     */
    public static enum UPAdsGlobalZone {
        UPAdsGlobalZoneForeign,
        UPAdsGlobalZoneDomestic,
        UPAdsGlobalZoneAuto
    }
    /**
     * Receives the result of AccessPrivacyInfoHelper.checkEuropeanUnionUser, passed through
     * isEuropeanUnionUser.
     */
    public interface UPEuropeanUnionUserCheckCallBack {
        public void isEuropeanUnionUser(boolean isEuropeanUnionUser);
    }
    /**
     * Receives the outcome of notifyAccessPrivacyInfoStatus. It is called either at once from the
     * stored status or after the notify activity reports the user's choice.
     */
    public interface UPAccessPrivacyInfoStatusCallBack {
        public void onAccessPrivacyInfoAccepted();
        public void onAccessPrivacyInfoDefined();
    }
    public static boolean isDebuggable() {
        return sIsCpLogable;
    }
    /**
     * Prefers the live Activity and falls back to the application context. It returns null if
     * neither init overload has run.
     */
    public static Context getContext(){
        if (mActivity != null && mActivity.get() != null) return mActivity.get();
        return sContext;
    }

    public static String getOpenId(Context context){
        return UpAnalysis.getOpenId(context);
    }

    /**
     * Application context set by both init overloads. Several public methods treat null here as
     * "not initialised".
     */
    private static Context sContext;
    /**
     * Held weakly so the SDK does not keep a finished Activity alive.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * Clears the old reference before replacing it and points the config cache at the new
     * activity. A null activity changes nothing.
     */
    protected static void setActivity(Activity activity) {
        if (activity != null) {
            if (mActivity != null)
                mActivity.clear();
            mActivity = new WeakReference<Activity>(activity);
            ConfigManager.getInstance().initCacheHelper(activity);
        }
    }
    /**
     * 初始化sdk
     * @param ctx
     * @param globalZone 区域
     */
    public static void init(Context ctx, UPAdsGlobalZone globalZone) {
        LogHelper.setTAG(TAG);
        // Only an Activity is kept. Any other context just logs a warning and leaves
        // sInitWithActivity false.
        if (ctx instanceof Activity) {
            mActivity = new WeakReference<>((Activity) ctx);
            sInitWithActivity = true;
        } else {
            Log.w(TAG, "Please init with activity ", null);
        }
        // Set before the zone branches so that getContext works inside the detection paths below.
        sContext = ctx.getApplicationContext();
        ConfigManager.getInstance().initCacheHelper(ctx);

        // The three checks are mutually exclusive, and a null zone matches none of them, so only
        // the contexts get set and initSdk is not called.
        if (globalZone == UPAdsGlobalZone.UPAdsGlobalZoneAuto) {
            init(ctx);
        }
        if (globalZone == UPAdsGlobalZone.UPAdsGlobalZoneForeign) {
            PreferenceStore.putBoolean(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
            initSdk(ctx, true);
        }
        if (globalZone == UPAdsGlobalZone.UPAdsGlobalZoneDomestic) {
            PreferenceStore.putBoolean(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN, false);
            initSdk(ctx, false);
        }
    }

    /**
     * 初始化sdk
     * @param ctx
     */
    public static void init(Context ctx) {
        LogHelper.setTAG(TAG);
        sContext = ctx.getApplicationContext();
        // A zone stored by an earlier run or an explicit init skips detection entirely.
        if (PreferenceStore.contains(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            initSdk(ctx, PreferenceStore.getBoolean(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN));
        } else {
            if (Util.isNetworkAvailable(ctx)) {
                checkIpLocation(ctx);
            } else {
                // With no network yet, zone detection is deferred until a connectivity broadcast
                // reports the network as available; the receiver is removed once the probe
                // finishes or a zone is found stored.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Connectivity broadcasts also arrive when the network drops, so
                        // availability is checked again before probing.
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                                && Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                            checkIpLocation(context);
                        }
                    }
                };
                // Registered on the application context, the same one unregistReceiver uses to
                // remove it.
                getContext().getApplicationContext().registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * Errors from unregistering, such as the receiver already being gone, are swallowed. Clearing
     * the field makes later calls do nothing.
     */
    private static void unregistReceiver() {
        if (mReceiver != null) {
            try {
                getContext().getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Throwable e) {
            }
            mReceiver = null;
        }
    }

    /**
     * Rechecks the stored zone because a broadcast may arrive after another path has already
     * stored one. Otherwise the probe's Boolean becomes the zone. Each branch persists the zone
     * and removes the receiver before initSdk.
     */
    private static void checkIpLocation(final Context ctx) {
        if (PreferenceStore.contains(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            unregistReceiver();
            initSdk(ctx, PreferenceStore.getBoolean(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN));
        } else {
            RemoteApi.probeHostReachability(new AdsCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean zone) {
                    PreferenceStore.putBoolean(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN, zone);
                    unregistReceiver();
                    initSdk(ctx, zone);
                }

                @Override
                public void onFailed(Exception e) {
                    // A failed probe is stored as foreign, so later launches reuse that value
                    // instead of probing again.
                    PreferenceStore.putBoolean(ctx, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
                    unregistReceiver();
                    initSdk(ctx, true);
                }
            });
        }
    }

    /**
     * The sInitTimestamp guard makes repeat calls only update sIsIpForeign and log. The first call
     * boots the base SDK, then the config and affiliate loading.
     */
    private static void initSdk(Context ctx, boolean isForeign) {
        sIsIpForeign = isForeign;
        if (sInitTimestamp > 0) {
            LogHelper.cpLogI("UPAdsSdk已经进行过初始化");
        } else {
            LogHelper.cpLogI("UPAdsSdk init is called");

            // Only warns; initialisation continues whatever this check returns.
            if (!DependencyChecker.isAdMobVersionOk()) {
                Log.w(TAG, "请使用 17.2.0 以上版本的 Admob 组件");
                Log.w(TAG, "Use Admob in versions 17.2.0 or above");
                Log.w(TAG, "请使用 17.2.0 以上版本的 Admob 组件");
                Log.w(TAG, "Use Admob in versions 17.2.0 or above");
            }
            UpBaseSdk.init(ctx, isForeign);
            // Posted through TaskScheduler. It only logs, so an invalid table never stops init.
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isTableOkay = AbTestKeys.isStringTableValid();
                    if (!isTableOkay) {
                        LogHelper.i("AdsStrTable exist empty string.....");
                    }
                }
            });

           ReportManager.setParam(AdsConstantKeys.KEY_SDK_VERSION, AdsConstantKeys.SDK_VERSION);
            ReportManager.setParam("__sub_ver", "3008.1");
            ReportManager.addParam("__env", "1");
            // Set here, so isInited turns true before the affiliate names and the A/B config below
            // have loaded.
            sInitTimestamp = System.currentTimeMillis();

            // With dex opt enabled, affiliate handling waits for ConfigManager's callback.
            // Otherwise it runs in a task posted after init.
            boolean isDelayed = ConfigManager.getInstance().isDexOptEnabled();
            if (isDelayed) {
                // The list is edited in place, so it must be mutable. Helper entries go to the
                // front when a listed network needs a dependency the app lacks. For example,
                // ["x_vungle"] without Gson becomes ["support_gson27", "x_vungle"].
                ConfigManager.AffNameCallback callback = new ConfigManager.AffNameCallback() {
                    @Override
                    public void onAffNameReady(List<String> list, int status) {

                        /* Load the affiliate names */
                        AdsNetworkNames.loadNames(sContext);

                        if (list != null && !DependencyChecker.isGsonPresent()) {
                            boolean findVungle = false;
                            for (String name : list) {
                                if (name.contains("vungle")) {
                                    findVungle = true;
                                    break;
                                }
                            }
                            // Adds the Gson helper only once, even if several vungle names appear.
                            if (findVungle && !list.contains("support_gson27")) {
                                list.add(0, "support_gson27");
                            }
                        }

                        // The first facebook name adds facebook_exo_player unless it is already
                        // present. The break right after the insert matters: continuing the
                        // for-each over a modified list would throw
                        // ConcurrentModificationException.
                        if (list != null && !DependencyChecker.isFacebookExoPresent()) {
                            for (String name : list) {
                                if (name.contains("facebook")) {
                                    if (!list.contains("facebook_exo_player")) {
                                        list.add(0, "facebook_exo_player");
                                        break;
                                    }
                                }
                            }
                        }

                        AdsNetworkNames.saveNames(sContext, list);
                        ConfigManager.getInstance().checkAffiliateBinds(list);
                        // Names are saved and binds checked for every status, but only status 1
                        // goes on to the A/B fetch and advanced init.
                        if (status == 1) {
                            // Passes an empty account id straight to the private overload, which
                            // does not reject empty ids as the public one does.
                            initAbtConfigJson(sContext, "", false, 0, "", "", -1, null);
                            if (ConfigManager.getInstance().advancedEnabled)
                                AdsAdvancedInit.init();
                        }
                    }
                };
                ConfigManager.getInstance().setAffNameCallback(callback);
            }
            ConfigManager.getInstance().loadCachedConfig();
            ConfigManager.getInstance().initNetwork();
            StartupTasks.run();

            // Non-delayed path: load and check names, refresh the cache when ConfigManager flags a
            // retry or cache need, then run the same A/B fetch and advanced init as status 1.
            if (!isDelayed) {
                TaskScheduler.postAfterInit(new Runnable() {
                    @Override
                    public void run() {
                        AdsNetworkNames.loadNames(sContext);
                        AdsNetworkNames.checkNames(sContext);
                        if (ConfigManager.getInstance().needRetry || ConfigManager.getInstance().needCache)
                            ConfigManager.getInstance().refreshCache();
                        initAbtConfigJson(sContext, "", false, 0, "", "", -1, null);
                        if (ConfigManager.getInstance().advancedEnabled)
                            AdsAdvancedInit.init();
                    }
                });
            }
        }
    }

    /**
     * 拉取配置
     * @param gameAccountId
     * @param recovery 恢复配置
     * @param restore 恢复级数
     * @param useragent ua
     * @param userlang 语言
     */
    public static void initAbtConfigJson(String gameAccountId, boolean recovery, int restore, String useragent, String userlang,  int times, String[] hosts) {
        if (sContext == null) {
            Log.w(TAG, "adsdk 还未初始化, 请先进行初始化");
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.dispatchEvent("AD SDK is not inited.");
            }
            return;
        }
        if (TextUtils.isEmpty(gameAccountId)) {
            LogHelper.cpLogE("gameAccountId 请传入用户Id，不能为空");
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.dispatchEvent("gameAccountId is null or empty.");
            }
            return;
        }
        initAbtConfigJson(sContext, gameAccountId, recovery, restore, useragent, userlang, times, hosts);
    }

    /**
     * Shared by the public overload and initSdk. The stored disable flag stops both. The account
     * id goes to both getInstance and configure.
     */
    private static void initAbtConfigJson(Context context, String gameAccountId, boolean recovery, int restore, String useragent, String userlang, int times, String[] hosts) {
        if (PreferenceStore.getBoolean(context, KEY_ADS_ABTEST_DISENALBE)) {
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.dispatchEvent("ABTest is disable now.");
            }
            return;
        }

        AbTestManager.getInstance(gameAccountId).configure(context, gameAccountId, recovery, restore, useragent, userlang, times, hosts);
    }

    /**
     * Returns null in four cases: not initialised, an empty placement id, A/B testing disabled, or
     * no config from AbTestManager. It reads through the fixed instance key forcp, not the account
     * id used when configuring.
     */
    public static JSONObject getAbtConfig(String placementId) {
        if (sContext == null) {
            Log.w(TAG, "adsdk 还未初始化, 请先进行初始化");
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.dispatchEventWithPlacement("AD SDK is not inited.", placementId);
            }
            return null;
        }
        if (TextUtils.isEmpty(placementId)) {
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.dispatchEventWithPlacement("placementId is null or empty.", placementId);
            }
            LogHelper.cpLogE("getAbtConfig 请传入正确的广告位，不能为空");
            return null;
        } else {
            if (PreferenceStore.getBoolean(getContext().getApplicationContext(), KEY_ADS_ABTEST_DISENALBE)) {
                if (AdConfig.isDebugLogEnabled()) {
                    AdEventDispatcher.dispatchEventWithPlacement("ABTest is disable now.", placementId);
                }
                return null;
            }
            JSONObject config = AbTestManager.getInstance("forcp").getAbtConfig(sContext, placementId);
            if (config != null) {
                LogHelper.cpLogI("placementId: " + placementId + " and config: " + config.toString());
            }
            // In the debug event a null config is shown as an empty string.
            if (AdConfig.isDebugLogEnabled()) {
                AdEventDispatcher.
                        dispatchEventWithPlacementInfo(
                                "placementId:" + placementId +
                                        ", config:" + (config == null ? "" : config.toString()),
                                placementId
                        );
            }
            return config;
        }
    }

    /**
     * Null in the same cases as getAbtConfig; otherwise the JSON serialised with toString.
     */
    public static String getAbtConfigString(String placementId) {
        JSONObject config = getAbtConfig(placementId);
        if (config == null) {
            return null;
        }
        return config.toString();
    }

    /**
     * Zero until initSdk runs. This one field is the once-only guard in initSdk, the answer of
     * isInited, and the condition in updateAccessPrivacyInfoStatus.
     */
    protected static long sInitTimestamp;

    public static boolean isInited() {
        return sInitTimestamp > 0;
    }

    public static boolean isLogOpened() {
        return ConfigManager.getInstance().isLogOpen();
    }

    public static void setDebuggable(boolean isDebuggable) {
        sIsCpLogable = isDebuggable;
        UpBaseSdk.setDebuggable(isDebuggable);
    }

    /**
     * Ignored before init. The COPPA log line appears only when reporting is enabled, but the flag
     * is stored either way.
     */
    public static void setIsChild(boolean isChild) {
        if (sContext == null) {
            Log.w(TAG, "adsdk 还未初始化, 请先进行初始化");
            return;
        }
        if (isChild && ConfigManager.getInstance().reportingEnabled)
            Log.i(TAG, "User is child, we will comply with the COPPA");
        PreferenceStore.putBoolean(sContext, KEY_ADS_COPPA_IS_CHILD, isChild);
    }

    /**
     * Before init it returns true without reading storage.
     */
    public static boolean isChild() {
        if (sContext == null) {
            Log.w(TAG, "adsdk 还未初始化, 请先进行初始化");
            return true;
        }
        return PreferenceStore.getBoolean(sContext, KEY_ADS_COPPA_IS_CHILD);
    }

    public static String getManifestPackageName() {
        return sManifestPackageName;
    }

    public static void setManifestPackageName(String packageName) {
        UPAdsSdk.sManifestPackageName = packageName;
    }

    private static String sManifestPackageName;

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }


    /**
     * Null or empty ids are dropped instead of being forwarded to UpAnalysis.
     */
    public static void setCustomerId(String customerId) {
        if (TextUtils.isEmpty(customerId)) {
            return;
        }

        UpAnalysis.setCustomerId(customerId);
    }

    /**
     * Focus changes before init are dropped, not queued; the same holds for onApplicationPause.
     */
    public static void onApplicationResume() {
        if (isInited()) {
            BaseProxy.onApplicationFocus(true);
        }
    }

    public static void onApplicationPause() {
        if (isInited()) {
            BaseProxy.onApplicationFocus(false);
        }
    }

    public static void loadUpAdsByManual() {
        ConfigManager.getInstance().requestAdsIfReady();
    }


    public static void isEuropeanUnionUser(Context context, UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack) {
        AccessPrivacyInfoHelper.checkEuropeanUnionUser(context, callBack);
    }

    public static void initAccessPrivacyInfoStatus(Context context) {
        AccessPrivacyInfoHelper.initStatus(context);
    }

    /**
     * Dispatches on the stored status. Accepted or defined calls the callback at once. Unknown
     * installs a wrapping callback on the notify activity and launches it; the user's choice is
     * then persisted before the caller is told. A stored value matching none of the three does
     * nothing.
     */
    public static void notifyAccessPrivacyInfoStatus(Context context, final UPAccessPrivacyInfoStatusCallBack callBack) {
        int status = PreferenceStore.getInt(context, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS);
        if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted.ordinal()) {
            if (null != callBack) {
                callBack.onAccessPrivacyInfoAccepted();
            }
        } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal()) {
            if (null != callBack) {
                callBack.onAccessPrivacyInfoDefined();
            }
        } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.ordinal()) {
            UPAccessPrivacyInfoNotifyActivity.setCallback(new UPAccessPrivacyInfoStatusCallBack() {
                @Override
                public void onAccessPrivacyInfoAccepted() {
                    updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                    if (null != callBack) {
                        callBack.onAccessPrivacyInfoAccepted();
                    }
                }

                @Override
                public void onAccessPrivacyInfoDefined() {
                    updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                    if (null != callBack) {
                        callBack.onAccessPrivacyInfoDefined();
                    }
                }
            });
            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Always persists the new ordinal. Defined also tells ReportManager and disables privacy data
     * in UpAnalysis. AccessPrivacyInfoManager is initialised and saveStatus queued for after init
     * only when the status actually changed and the SDK is not yet inited.
     */
    public static void updateAccessPrivacyInfoStatus(Context context, final AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum gdprStatus) {
        // Read before the write so the change test below compares against the previous value.
        int originStatusVal = PreferenceStore.getInt(context, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS);
        PreferenceStore.putInt(context, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS, gdprStatus.ordinal());
        if (gdprStatus == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            ReportManager.onPrivacyDefined();
            UpAnalysis.disableAccessPrivacyInformation();
        }
        if (originStatusVal != gdprStatus.ordinal() && sInitTimestamp <= 0) {
            AccessPrivacyInfoManager.init(context);
            TaskScheduler.postAfterInit(new Runnable() {
                @Override
                public void run() {
                    AccessPrivacyInfoHelper.saveStatus(context, gdprStatus.ordinal());
                }
            });
        }
    }

    /**
     * Maps the stored int back through the enum's own valueOf(int).
     */
    public static AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        int status = PreferenceStore.getInt(context, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS);
        return AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.valueOf(status);
    }
}
