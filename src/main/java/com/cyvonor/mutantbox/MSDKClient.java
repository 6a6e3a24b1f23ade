/*
 * Connects a game Activity to the FGSDK singleton and to Google sign-in. The host forwards its
 * lifecycle calls here, starts setup with initFGSDK and then initialSDK, and calls the login,
 * bind, logout, pay, share, FAQ and video methods, most of which hand off to FGSDK. Setup reads
 * device IDs on a background thread, then on the UI thread starts the Facebook, AppsFlyer and
 * event-report SDKs and marks the client ready. Each request stores its listener in
 * callbackListenners under a provider code plus a callback name; sendCallback later reaches
 * MSDKJavaCallbackImpl by reflection, which reports back through callbackProxy so each listener
 * fires once. Login state comes from UTokenStorage: provider 0 counts as logged out, and 2, 3, 4
 * and 5 each have their own cached login storage.
 */
package com.cyvonor.mutantbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import bolts.AppLinks;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.cyvonor.mutantbox.activity.FGCommentDialog;
import com.cyvonor.mutantbox.activity.FGLocalMovieLoader;
import com.cyvonor.mutantbox.ad.FGAdmobManager;
import com.cyvonor.mutantbox.basegameutils.GoogleSignInService;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.events.ReportDataEvents;
import com.cyvonor.mutantbox.events.TenjinEvent;
import com.cyvonor.mutantbox.implx.MSDKCallbackListenerImpl;
import com.cyvonor.mutantbox.implx.MSDKFacebookImpl;
import com.cyvonor.mutantbox.implx.MSDKInAppBillingImpl;
import com.cyvonor.mutantbox.implx.MSDKJavaCallbackImpl;
import com.cyvonor.mutantbox.implx.MSDKMutantBoxUserImpl;
import com.cyvonor.mutantbox.implx.MSDKVideoLoader;
import com.cyvonor.mutantbox.inappbilling.IabHelper;
import com.cyvonor.mutantbox.intf.IActivityCallback;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackProxyListenner;
import com.cyvonor.mutantbox.intf.OnFGSDKInitListener;
import com.cyvonor.mutantbox.intf.OnFGSDKSwitchAccountCallbackListener;
import com.cyvonor.mutantbox.intf.google.IGoogleFGLogin;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.CheckUser;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.result.LoginResult;
import com.cyvonor.mutantbox.reflect.ClassRreflector;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.facebook.FBloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GPLYloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GoogleInfosStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBloginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBuserInfoStorage;
import com.cyvonor.mutantbox.task.GetUsernameTask;
import com.cyvonor.mutantbox.utils.JsonUtil;
import com.cyvonor.mutantbox.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity field and the sign-in helpers called here without a qualifier (signIn, signOut,
 * isSignedIn, fgLogin, fgmLogout, goolePreBind, gooleBind, bindFail) come from the inherited
 * types. The on* lifecycle methods below must be called by the host Activity for FGSDK, the Admob
 * manager and the event SDKs to see those events.
 */
public class MSDKClient extends GoogleSignInService implements IActivityCallback {

    /**
     * These names are used twice: as suffixes of callbackListenners keys, and in sendCallback as
     * static method names on MSDKJavaCallbackImpl once the leading capital O is lowercased.
     * Renaming one changes both the key and the method looked up.
     */
    public final static String CALLBACK_INIT = "OnFGInitSuc";
    public final static String CALLBACK_LOGIN = "OnFGLoginSuc";
    public final static String CALLBACK_BOND = "OnFGBondSuc";
    public final static String CALLBACK_LOGOUT = "OnFGLogoutSuc";
    public final static String CALLBACK_PAY = "OnFGPaySuc";
    public final static String CALLBACK_PRODUCT_LIST = "OnFGInAppProductListSuc";
    public final static String CALLBACK_ORDER_ID = "OnFGInAppProductOrderIdSuc";
    public final static String CALLBACK_PACHASED_PRODUCT = "OnFGPuchasedInAppProductSuc";

    private static final String TAG = MSDKClient.class.getName();
    /**
     * Static, so each newly built client overwrites it with the class of the context it was given.
     */
    public static Class rootClazz;

    /**
     * Keys are a provider code followed by a callback name. For example, 5 + CALLBACK_LOGIN gives
     * "5OnFGLoginSuc", and calls with no provider use 0, as in "0OnFGPaySuc". A key holds one
     * listener, so a second request with the same key before a result arrives replaces the first
     * listener.
     */
    protected Map<String, OnFGSDKCallbackListenner> callbackListenners = new HashMap<String, OnFGSDKCallbackListenner>();
    /**
     * Set only by a provider 5 bind. onSignInFailed and mListener read it to tell a bind from a
     * login, and each resets it to false before acting, so a later sign-in is treated as a login
     * again.
     */
    private boolean bondGoogle = false;
    private boolean connectOnStart = true;
    private boolean isSandbox;
    private AlertDialog alertDialog;
    /**
     * Set on the UI thread at the end of initFGSDK. Until then initialSDKOnGameFinishDraw does
     * nothing.
     */
    private boolean isSDKSetuped = false;


    /**
     * Holds the last listener given to initialSDK. initialOnResult reuses it to restart
     * initialization when a cached login turns out to be unavailable.
     */
    private OnFGSDKCallbackListenner googleCallbackListenner;
    /**
     * Chooses the first login channel when nothing is cached. In initialSDK the values 2, 4 and 5
     * each start a flow and any other value starts none. The second constructor leaves it at 5.
     */
    private int initUserChannel = 5;

    /**
     * Construct a MSDKClient
     *
     * @param activity    the Activity
     */
    public MSDKClient(Context activity, boolean isSandbox, int userChannel) {
        super(activity);
        this.initUserChannel = userChannel;
        rootClazz = activity.getClass();
        this.isSandbox = isSandbox;
        // Stores the application context and package name in Constant for code that has no
        // reference to this client or its activity.
        initContext();
    }

    /**
     * Behaves like the first constructor, but keeps the default channel 5 and records
     * connectOnStart instead.
     */
    public MSDKClient(Context activity, boolean connectOnStart, boolean isSandbox) {
        super(activity);
        this.connectOnStart = connectOnStart;
        rootClazz = activity.getClass();
        this.isSandbox = isSandbox;
        initContext();
    }

    /**
     * Dynamic proxy passed as the third argument of every sendCallback. When the callback
     * implementation calls onResult(key, json), the matching listener is removed and then fired
     * once. A second result for the same key finds nothing and is dropped.
     */
    Object callbackProxy = Proxy.newProxyInstance(OnFGSDKCallbackProxyListenner.class.getClassLoader()
            , new Class[]{OnFGSDKCallbackProxyListenner.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Calls to any other method of the interface return -1 and leave the map
                    // alone. onResult returns 1 whether or not a listener was waiting.
                    if(method.getName().equals("onResult")){
                        String key = (String) args[0];
                        JSONObject jsonObject = (JSONObject) args[1];
                        MsgLoger.d(TAG, "provider = "+key);
                        MsgLoger.d(TAG, "jsonObject = "+jsonObject.toString());
                        MsgLoger.d(TAG, "callbackListenners.keySet = "+callbackListenners.keySet().toString());
                        if(callbackListenners.get(key) != null){
                            MsgLoger.d(TAG, " callbackListenners.get(provider) = "+callbackListenners.get(key).getClass().getName());
                            // Removing before the call makes every registered listener one-shot. A
                            // caller has to register again for each request, and may do so from
                            // the listener itself.
                            callbackListenners.remove(key).onResult(jsonObject);
                        }
                        return 1;
                    }
                    return -1;
                }
            });

    @Override
    public void onCreate() {
        super.onCreate();
        // FGSDK receives its implementations in initSDKRes before its own onCreate runs, so they
        // already exist during it. The Admob manager is started last.
        this.initSDKRes();
        FGSDK.getInstances().onCreate();
        FGAdmobManager.getAdmobManager().onCreate();
    }

    /**
     * GAME_LANG is set at once, before the background work. The listener is called only with true,
     * on the UI thread, after setup has finished; this method has no path that reports false.
     */
    public void initFGSDK(final String language, final OnFGSDKInitListener listener) {
        MsgLoger.d(TAG, "initFGSDK");
        Constant.GAME_LANG = language;
        MsgLoger.d(TAG, "init begin：" + System.currentTimeMillis() / 1000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These IDs are read off the UI thread. DEVICE_ID is then set to the advertising
                // ID, not the Android ID.
                Constant.NetworkType = Utils.getNetworkType(Constant.applicationContext);
                Constant.AD_ID = Utils.getAdId(Constant.applicationContext);
                Constant.ANDROID_ID = Utils.getAndroidId(Constant.applicationContext);
                Constant.DEVICE_ID = Constant.AD_ID;
                MsgLoger.d(TAG, "ad_id:" + Constant.AD_ID);
                MsgLoger.d(TAG, "android_id:" + Constant.ANDROID_ID);
                MsgLoger.d(TAG, "init ids finish：" + System.currentTimeMillis() / 1000);
                // Everything after the IDs runs on the UI thread, including the other SDKs, the
                // ready flag and the listener call. So isSDKSetuped becomes true only after the
                // IDs are stored in Constant.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initOtherSDKRes();
                        isSDKSetuped = true;
                        MsgLoger.d(TAG, "init finish：" + System.currentTimeMillis() / 1000);
                        listener.onResult(true);

                        // Both loaders share one main-looper Handler. A handler that is already
                        // set is kept, so calling initFGSDK again does not replace it.
                        Handler handler = new Handler(Looper.getMainLooper());
                        if (MSDKVideoLoader.getHandler() == null)
                            MSDKVideoLoader.setHandler(handler);
                        if (FGLocalMovieLoader.getHandler() == null)
                            FGLocalMovieLoader.setHandler(handler);
                    }
                });
            }
        }).start();
    }

    private void initSDKRes() {
        // Production mode is the inverse of the sandbox flag given to the constructor. The four
        // implementations are built from the same activity.
        FGSDK.getInstances().init(activity, !isSandbox);
        FGSDK.getInstances().setActivityCallback(new MSDKInAppBillingImpl(activity));
        FGSDK.getInstances().setSDKListener(new MSDKCallbackListenerImpl(this));
        FGSDK.getInstances().setIfacebookImpl(new MSDKFacebookImpl(activity));
        FGSDK.getInstances().setMutantBoxImpl(new MSDKMutantBoxUserImpl(activity));
    }

    private void initOtherSDKRes() {
        // Runs once for each initFGSDK, after the device IDs are known. check() returns 0 when no
        // token is stored for providers 2 to 5, so a device with a cached login on any channel
        // does not report an install.
        facebookActivate();
        appsFlyerActivate();
        ReportDataEvents.getInstances().init();
        FGAppEvent.eventActivatedApp(Constant.AF_DEVE_KEY);
        FGAppEvent.eventAppLaunch();
        //非游戏首次触发安装事件，需要判断下是否该游戏首次打开，或者老渠道打开，都不触发安装事件。
        if (this.check() == 0) {
            FGAppEvent.eventAppInstall();
        }
    }

    private void appsFlyerActivate() {
        // The conversion and attribution callbacks only log what they receive; nothing else in
        // this class reads them.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                MsgLoger.d(TAG, "onInstallConversionDataLoaded:" + JsonUtil.objetcToJson(map));
            }

            @Override
            public void onInstallConversionFailure(String error) {
                MsgLoger.d(TAG, "onInstallConversionFailure:" + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                MsgLoger.d(TAG, "onAppOpenAttribution:" + JsonUtil.objetcToJson(map));
            }

            @Override
            public void onAttributionFailure(String error) {
                MsgLoger.d(TAG, "onAttributionFailure:" + error);
            }
        };
        // Called from initOtherSDKRes and again whenever permission request 2 is granted, so
        // AppsFlyer can be initialised and started more than once in one process.
        AppsFlyerLib.getInstance().init(Constant.AF_DEVE_KEY, conversionDataListener, activity.getApplication());
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
    }

    private void facebookActivate() {
        //初始化Facebook的sdk
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        //记录安装事件（开启Application 的 进程），打开应用记录一次，退出应用记录一次。
        AppEventsLogger.activateApp(activity.getApplication(), Constant.FACEBOOK_APP_ID);


        // 获取深层链接数据
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        // The deep-link target is only logged; no navigation depends on it here.
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }
    }

    private void tenjinActivate() {
        // Runs on every onResume. With an empty or null key it logs an error and leaves
        // TenjinEvent.sTenjin as it was, possibly null if it was never set.
        String api_key = Constant.TENJIN_API_KEY;
        if (!TextUtils.isEmpty(api_key)) {
            TenjinEvent.sTenjin = TenjinSDK.getInstance(Constant.applicationContext, api_key);
            TenjinEvent.sTenjin.connect();
        } else {
            Log.e(TAG, "Tenjin init Need set a api_key");
        }
    }

    private void initContext() {
        Constant.applicationContext = activity.getApplicationContext();
        Constant.packageName = activity.getPackageName();
    }

    /**
     * 完成游戏画面，再延时初始化SDK
     *
     * @param callbackListenner
     */
    public void initialSDKOnGameFinishDraw(final OnFGSDKCallbackListenner callbackListenner) {
        // If initFGSDK has not finished, the call is dropped without a log and the listener is
        // never invoked; nothing here retries it.
        if (isSDKSetuped) {
            MsgLoger.d(TAG, "initialSDKOnGameFinishDraw");
            initialSDK(callbackListenner);
        }
    }

    /**
     * 检查初始化
     *
     * @return
     */
    private int check() {
        //是否使用过google通道登录，若使用过，优先使用上一条通道
        MsgLoger.i(TAG, "check");
        // Channels are checked in the order 5, 4, 2, 3. The stored provider is one value, so at
        // most one branch can match. A null token, or any other provider such as 0 or 1, gives 0.
        // For example, a stored token with provider 3 returns 3.
        if (UTokenStorage.getToken() != null && UTokenStorage.getProvider() == 5) {
            return 5;
        }
        if (UTokenStorage.getToken() != null && UTokenStorage.getProvider() == 4) {
            return 4;
        }
        if (UTokenStorage.getToken() != null && UTokenStorage.getProvider() == 2) {
            return 2;
        }
        if (UTokenStorage.getToken() != null && UTokenStorage.getProvider() == 3) {
            return 3;
        }
        return 0;
    }

    /**
     * 初始化回调
     */
    private void initialOnResult(int channelType) {
        MsgLoger.i(TAG, "初始化回调");
        // For each of channels 5, 4, 2 and 3, a valid cache becomes a successful LoginResult
        // passed to FGSDK.onResult with code 1. If the cache is not valid, the stored provider is
        // reset to 0 and initialSDK runs again with the saved listener. Any other channel value
        // does nothing.
        if (channelType == 5) {
            if (GPLYloginRespStorage.isAvailable()) {
                MsgLoger.i(TAG, "已使用google登录过");
                FGAppEvent.eventLoginFromCacheStart(GPLYloginRespStorage.getPlatform());
                LoginResult loginResult = new LoginResult();
                loginResult.setSuc(true);
                loginResult.setToken(GPLYloginRespStorage.getToken());
                loginResult.setUserId(GPLYloginRespStorage.getUid());
                loginResult.setUserName(GPLYloginRespStorage.getName());
                loginResult.setPlatform(GPLYloginRespStorage.getPlatform());
                loginResult.setProvider(5);
                FGSDK.getInstances().onResult(
                        1, loginResult);
                FGAppEvent.platformInfoSuccess(GPLYloginRespStorage.getPlatform());
            } else {
                MsgLoger.d(TAG, "google local data is not available.");
                // Resetting the provider to 0 makes check() return 0 when initialSDK runs again,
                // so it goes on to a fresh login instead of returning to this method.
                UTokenStorage.saveProvider(0);
                initialSDK(googleCallbackListenner);
            }
        }
        if (channelType == 4) {
            if (MBguestLoginRespStorage.isAvailable()) {
                MsgLoger.i(TAG, "已使用游客身份登录过");
                FGAppEvent.eventLoginFromCacheStart(MBguestLoginRespStorage.getPlatform());
                LoginResult loginResult = new LoginResult();
                loginResult.setSuc(true);
                loginResult.setToken(MBguestLoginRespStorage.getToken());
                loginResult.setUserId(MBguestLoginRespStorage.getUid());
                loginResult.setUserName(MBguestLoginRespStorage.getUsername());
                loginResult.setPlatform(MBguestLoginRespStorage.getPlatform());
                loginResult.setProvider(4);
                FGSDK.getInstances().onResult(
                        1, loginResult);
                FGAppEvent.platformInfoSuccess(MBguestLoginRespStorage.getPlatform());
            } else {
                MsgLoger.d(TAG, "guest local data is not available.");
                UTokenStorage.saveProvider(0);
                initialSDK(googleCallbackListenner);
            }
        }
        if (channelType == 2) {
            if (FBloginRespStorage.isAvailable()) {
                MsgLoger.i(TAG, "已使用facebook身份登录过");
                FGAppEvent.eventLoginFromCacheStart(FBloginRespStorage.getPlatform());
                LoginResult loginResult = new LoginResult();
                loginResult.setSuc(true);
                loginResult.setToken(FBloginRespStorage.getToken());
                loginResult.setUserId(FBloginRespStorage.getUid());
                loginResult.setUserName(FBloginRespStorage.getName());
                loginResult.setPlatform(FBloginRespStorage.getPlatform());
                loginResult.setProvider(2);
                FGSDK.getInstances().onResult(1, loginResult);
                FGAppEvent.platformInfoSuccess(FBloginRespStorage.getPlatform());
            } else {
                MsgLoger.d(TAG, "facebook local data is not available.");
                UTokenStorage.saveProvider(0);
                initialSDK(googleCallbackListenner);
            }
        }
        if (channelType == 3) {
            if (MBloginRespStorage.isAvailable()) {
                MsgLoger.i(TAG, "已使用MutantBox登录过");
                FGAppEvent.eventLoginFromCacheStart(MBloginRespStorage.getPlatform());
                LoginResult loginResult = new LoginResult();
                loginResult.setSuc(true);
                loginResult.setToken(MBloginRespStorage.getToken());
                loginResult.setUserId(MBloginRespStorage.getUid());
                // Channel 3 takes its user name from MBuserInfoStorage, while token, uid and
                // platform come from MBloginRespStorage.
                loginResult.setUserName(MBuserInfoStorage.getUserName());
                loginResult.setPlatform(MBloginRespStorage.getPlatform());
                loginResult.setProvider(3);
                FGSDK.getInstances().onResult(1, loginResult);
                FGAppEvent.platformInfoSuccess(MBloginRespStorage.getPlatform());
            } else {
                MsgLoger.d(TAG, "mutantbox local data is not available.");
                UTokenStorage.saveProvider(0);
                initialSDK(googleCallbackListenner);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        MsgLoger.d(TAG, "onNewIntent");
    }

    @Override
    public void onStart() {
        MsgLoger.d(TAG, "onStart");
        // The inherited service handles onStart before FGSDK does.
        super.onStart();
        FGSDK.getInstances().onStart();

    }

    @Override
    public void onResume() {
        // This lifecycle method does not call the superclass. Every window-video loader still
        // tracked in mLoaders is resumed, and Tenjin connects again on each resume.
        MsgLoger.d(TAG, "onResume");
        FGSDK.getInstances().onResume();
        tenjinActivate();
        if (mLoaders != null && mLoaders.size() > 0) {
            for (FGLocalMovieLoader loader : mLoaders) {
                loader.onResume();
            }
        }

        FGAdmobManager.getAdmobManager().onResume();
    }

    @Override
    public void onPause() {
        MsgLoger.d(TAG, "onPause");
        super.onPause();

        // Pairs with AppEventsLogger.activateApp in facebookActivate.
        AppEventsLogger.deactivateApp(activity);

        FGSDK.getInstances().onPause();

        FGAdmobManager.getAdmobManager().onPause();
    }

    @Override
    public void onStop() {
        MsgLoger.d(TAG, "onStop");
        super.onStop();
        FGSDK.getInstances().onStop();

    }

    @Override
    public void onDestroy() {
        MsgLoger.d(TAG, "onDestroy");
        super.onDestroy();

        FGSDK.getInstances().onDestroy();

        ReportDataEvents.getInstances().onDestory();

        FGAdmobManager.getAdmobManager().onDestroy();
    }

    @Override
    public void onRestart() {
        MsgLoger.d(TAG, "onRestart");
        super.onRestart();
        FGSDK.getInstances().onRestart();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MsgLoger.d(TAG, "onActivityResult");
        // The inherited handler runs first, then FGSDK receives the same request code, result code
        // and data.
        super.onActivityResult(requestCode, resultCode, data);
        FGSDK.getInstances().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        MsgLoger.d(TAG, "onBackPressed");
        super.onBackPressed();
        FGSDK.getInstances().onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MsgLoger.d(TAG, "onRequestPermissionsResult");
        // An empty result array is ignored; Android passes one when the permission request is
        // interrupted. Only the first grant result is read, and only request code 2 starts
        // AppsFlyer again.
        if (grantResults.length <= 0) {
            return;
        }
        int grantResult = grantResults[0];
        if (requestCode == 2 && grantResult == PackageManager.PERMISSION_GRANTED) {
            appsFlyerActivate();
        }
    }

    /**
     * 初始化MSDK SDK 连接
     */
    public void initialSDK(OnFGSDKCallbackListenner callbackListenner) {

        // Stored first so that initialOnResult can call back into this method with the same
        // listener.
        this.googleCallbackListenner = callbackListenner;
        MsgLoger.d(TAG, "initialSDK");
        int checkResult = check();
        // A cached channel takes priority. The listener is stored under a key such as
        // "5OnFGInitSuc", and the cache is replayed instead of starting a new login.
        if (checkResult != 0) {
            this.callbackListenners.put(checkResult + CALLBACK_INIT, callbackListenner);
            initialOnResult(checkResult);
            return;
        }

        //android 手机未安装google client play ,进行游客登录
        if (!Utils.isGooglePlayServiceAwailable(activity)) {
            MsgLoger.i(TAG, "没有安卓google play game ，进行游客登录");
            loginGuest(4, callbackListenner);
            return;
        }
        // Channel 2 goes through loginCustom, which returns early if provider 2 is already stored.
        // Channel 5 stores its listener under "5OnFGLoginSuc", the key that ggLogin2GuestLogin
        // moves to the guest key when Google fails.
        switch (this.initUserChannel) {
            case 2:
                loginCustom(2, callbackListenner);
                break;
            case 4:
                loginGuest(4, callbackListenner);
                break;
            case 5:
                signIn(0);
                this.callbackListenners.put(5 + CALLBACK_LOGIN, callbackListenner);
                break;
        }
    }

    public void setLanguage(String language) {
        Constant.GAME_LANG = language;
    }

    public void initSDK(JSONObject jsonParams) {
        MsgLoger.d(TAG, "initSDK");
    }

    public void loginGuest(int provider, OnFGSDKCallbackListenner callbackListenner) {
        // The listener always goes under "4OnFGLoginSuc", whatever provider is passed. The
        // provider only goes into the JSON, which the private overload logs and does not forward.
        String callBackKey = 4 + CALLBACK_LOGIN;
        this.callbackListenners.put(callBackKey, callbackListenner);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("provider", provider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginGuest(jsonParams);
    }


    /**
     * @param checkUser
     * @param callbackListenner
     * @deprecated 不使用
     */
    @Deprecated
    public void checkUserinfo(final CheckUser checkUser, final OnFGSDKCallbackListenner callbackListenner) {
        FGSDK.getInstances().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FGSDK.getInstances().checkUserInfo(checkUser, callbackListenner);
            }
        });
    }

    public void checkUserinfo(String userJson, final OnFGSDKCallbackListenner callbackListenner) {
        // Runs on the calling thread, while the deprecated overload posts to the main thread.
        FGSDK.getInstances().checkUserInfo(userJson, callbackListenner);
    }


    private void loginGuest(final JSONObject jsonObject) {
        MsgLoger.d(TAG, "login guest data " + jsonObject);
        FGSDK.getInstances().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                FGSDK.getInstances().mutantBoxGuestLogin();
            }
        });
    }

    public void loginCustom(int provider, OnFGSDKCallbackListenner callbackListenner) {
        // If the stored provider already matches, the method returns before the listener is
        // stored, so that listener never receives a result.
        if (provider == UTokenStorage.getProvider()) {
            MsgLoger.d(TAG, "现已处于登录状态，请先退出！");
            return;
        }
        JSONObject jsonParams = loginReguestData(provider, callbackListenner);
        loginCustom(jsonParams);
    }

    public void switchLoginCustom(int provider, OnFGSDKCallbackListenner callbackListenner) {
        // Unlike loginCustom, this does not check whether the provider is already logged in, so
        // switchAccount can sign in again on the current channel.
        JSONObject jsonParams = loginReguestData(provider, callbackListenner);
        switchLoginCustom(jsonParams);
    }

    private JSONObject loginReguestData(int provider, OnFGSDKCallbackListenner callbackListenner) {
        // For example, provider 2 stores the listener under "2OnFGLoginSuc" and returns
        // {"provider":2}.
        String callBackKey = provider + CALLBACK_LOGIN;
        this.callbackListenners.put(callBackKey, callbackListenner);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("provider", provider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

    public void switchLoginCustom(final JSONObject jsonObject) {
        MsgLoger.d(TAG, "login custom data " + jsonObject);
        // The provider is read as a string and then parsed. If the key is missing, optString gives
        // "" and Integer.valueOf throws NumberFormatException on the caller's thread, before
        // anything is posted.
        final int provider = Integer.valueOf(jsonObject.optString("provider"));
        FGSDK.getInstances().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // No cache is used here: each branch starts a live sign-in. Provider 4 and any
                // other value start nothing.
                if (provider == 2) {
                    FGSDK.getInstances().facebookSignIn();
                }
                if (provider == 5) {
                    // Any current Google session is signed out before signIn, so the sign-in can
                    // pick a different account.
                    MsgLoger.d(TAG, "google play login status = " + isSignedIn());
                    if (isSignedIn())
                        signOut();
                    signIn(2);
                }
                if (provider == 3) {
                    FGSDK.getInstances().mutantBoxLogin();
                }
            }
        });
    }



    public void loginCustom(final JSONObject jsonObject) {
        MsgLoger.d(TAG, "login custom data " + jsonObject);
        // As in switchLoginCustom, a missing provider key makes Integer.valueOf throw before the
        // runnable is posted.
        final int provider = Integer.valueOf(jsonObject.optString("provider"));
        //重复登录问题,已登录,用缓存数据再次调用onResult
        FGSDK.getInstances().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // For providers 2, 5 and 3, a valid cache is replayed. UTokenStorage receives the
                // openId, provider and token, and FGSDK.onLoginResult gets the cached result
                // directly. If there is no valid cache, the live sign-in for that channel starts.
                if (provider == 2) {
                    if (FBloginRespStorage.isAvailable()) {
                        FGAppEvent.eventLoginFromCacheStart(FBloginRespStorage.getPlatform());
                        MsgLoger.i(TAG, "已使用Facebook登录过，优先使用本地缓存");

                        LoginResult loginResult = new LoginResult();
                        loginResult.setUserId(FBloginRespStorage.getUid());
                        loginResult.setProvider(2);
                        loginResult.setSuc(true);
                        loginResult.setToken(FBloginRespStorage.getToken());
                        loginResult.setUserName(FBloginRespStorage.getName());
                        loginResult.setPlatform(FBloginRespStorage.getPlatform().toString());
                        
                        UTokenStorage.saveOpenId(FBloginRespStorage.getUid());
                        UTokenStorage.saveProvider(2);
                        UTokenStorage.saveToken(FBloginRespStorage.getToken());
                        FGSDK.getInstances().onLoginResult(loginResult);
                        FGAppEvent.platformInfoSuccess(FBloginRespStorage.getPlatform());
                    } else {
                        FGSDK.getInstances().facebookSignIn();
                    }
                }
                if (provider == 5) {
                    MsgLoger.d(TAG, "google play login status = " + isSignedIn());
                    // The Google sign-out happens before the cache check, so it takes place on
                    // both the cached path and the live path.
                    if (isSignedIn())
                        signOut();
                    if (GPLYloginRespStorage.isAvailable()) {
                        FGAppEvent.eventLoginFromCacheStart(GPLYloginRespStorage.getPlatform());
                        MsgLoger.i(TAG, "已使用Google登录过，优先使用本地缓存");

                        LoginResult loginResult = new LoginResult();
                        loginResult.setSuc(true);
                        loginResult.setToken(GPLYloginRespStorage.getToken());
                        loginResult.setUserId(GPLYloginRespStorage.getUid());
                        loginResult.setUserName(GPLYloginRespStorage.getName());
                        loginResult.setPlatform(GPLYloginRespStorage.getPlatform());
                        loginResult.setProvider(5);

                        UTokenStorage.saveOpenId(GPLYloginRespStorage.getUid());
                        UTokenStorage.saveProvider(5);
                        UTokenStorage.saveToken(GPLYloginRespStorage.getToken());
                        FGSDK.getInstances().onLoginResult(loginResult);
                        FGAppEvent.platformInfoSuccess(GPLYloginRespStorage.getPlatform());
                    } else {
                        signIn(1);
                    }
                }
                if (provider == 3) {
                    if (MBloginRespStorage.isAvailable()) {
                        FGAppEvent.eventLoginFromCacheStart(MBloginRespStorage.getPlatform());
                        MsgLoger.i(TAG, "已使用官网账号登录过，优先使用本地缓存");

                        LoginResult loginResult = new LoginResult();
                        loginResult.setUserId(MBloginRespStorage.getUid());
                        loginResult.setProvider(3);
                        loginResult.setSuc(true);
                        loginResult.setToken(MBloginRespStorage.getToken());
                        loginResult.setUserName(MBuserInfoStorage.getUserName());
                        loginResult.setPlatform(MBloginRespStorage.getPlatform());

                        UTokenStorage.saveOpenId(MBloginRespStorage.getUid());
                        UTokenStorage.saveProvider(3);
                        UTokenStorage.saveToken(MBloginRespStorage.getToken());
                        FGSDK.getInstances().onLoginResult(loginResult);
                        FGAppEvent.platformInfoSuccess(MBloginRespStorage.getPlatform());
                    } else {
                        FGSDK.getInstances().mutantBoxLogin();
                    }
                }
            }
        });
    }

    public void logout(int provider, OnFGSDKCallbackListenner callbackListenner) {
        // The listener is stored before logout(JSONObject) checks the login and the provider. If
        // those checks fail it stays under a key such as "2OnFGLogoutSuc" until a later result
        // with that key arrives.
        String callBackKey = provider + CALLBACK_LOGOUT;
        this.callbackListenners.put(callBackKey, callbackListenner);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("provider", provider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logout(jsonParams);
    }

    public void logout(final JSONObject jsonObject) {
        MsgLoger.d(TAG, "log out provider " + jsonObject);
        boolean isLogin = checkLogin();
        if (!isLogin) {
            return;
        }
        final int provider = jsonObject.optInt("provider");

        // Only the provider that is currently stored can log out. For example, with 5 stored, a
        // request for provider 2 returns here after a log line.
        if (UTokenStorage.getProvider() != provider) {
            MsgLoger.d(TAG, "无权对此账号进行登出");
            return;
        }
        FGSDK.getInstances().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (provider == 2) {
                    FGSDK.getInstances().facebookSignOut();
                }
                if (provider == 5) {
                    fgmLogout();
                }
                if (provider == 3) {
                    FGSDK.getInstances().mutantBoxLogout();
                }
                if (provider == 4) {
                    // A guest cannot log out directly. The dialog's confirm button calls
                    // FGSDK.mutantBoxLogout instead.
                    tipWarning("请先绑定再进行退出");
                }
            }
        });


    }

    public void bind(int provider, OnFGSDKCallbackListenner callbackListenner) {
        Log.d(TAG, "bind google");
        // The key uses CALLBACK_BOND, so provider 5 gives "5OnFGBondSuc". As with logout, the
        // listener is stored before bind(JSONObject) checks the login.
        String callBackKey = provider + CALLBACK_BOND;
        Log.d(TAG, "bind key = " + callBackKey);
        this.callbackListenners.put(callBackKey, callbackListenner);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("provider", provider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bind(jsonParams);
    }


    public void bind(final JSONObject jsonObject) {
        MsgLoger.d(TAG, "bind provider " + jsonObject);
        boolean isLogin = checkLogin();
        if (!isLogin) {
            return;
        }
        final int provider = jsonObject.optInt("provider");

        FGSDK.getInstances().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (provider == 2) {
                    FGSDK.getInstances().facebookBind();
                }
                if (provider == 5) {
                    // Provider 5 does not bind here. The value returned by goolePreBind goes into
                    // bondGoogle, and the real bind or its failure happens later in onSignInFailed
                    // or mListener. Provider 4 and other values do nothing.
                    bondGoogle = goolePreBind();
                }
                if (provider == 3) {
                    FGSDK.getInstances().mutantBoxBind();
                }
            }
        });

    }

    public void switchAccount(final int provider, final OnFGSDKSwitchAccountCallbackListener onFGSDKSwitchAccountCallbackListener) {
        Log.d(TAG, "进行切换账号");
        // The Google session is dropped only when both the stored provider and the target provider
        // are 5. switchLoginCustom then signs out again if a session is still active.
        if (provider == UTokenStorage.getProvider() && provider == 5) {
            signOut();
        }
        // The wrapper listener is stored under provider + CALLBACK_LOGIN. It turns the result JSON
        // into a LoginResult and reports either onReLoginSuccess with the raw JSON or
        // onReLoginSFaild.
        switchLoginCustom(provider, new OnFGSDKCallbackListenner() {

            @Override
            public void onResult(JSONObject jsonParams) {
                Log.d(TAG, "switchAccount logout data" + jsonParams);

                LoginResult result = ResponseParser.json2Oject(new LoginResult(), jsonParams);
                if (result.isSuc()) {
                    onFGSDKSwitchAccountCallbackListener.onReLoginSuccess(jsonParams);
                } else {
                    onFGSDKSwitchAccountCallbackListener.onReLoginSFaild();
                }
            }
        });
    }

    public void pay(JSONObject jsonObject, OnFGSDKCallbackListenner callbackListenner) {
        // Payment results always use the key "0OnFGPaySuc". sendCallback builds that key when the
        // result JSON has no provider field or has provider 0.
        String callBackKey = 0 + CALLBACK_PAY;
        this.callbackListenners.put(callBackKey, callbackListenner);
        pay(jsonObject);
    }

    public void pay(JSONObject jsonObject) {
        MsgLoger.d(TAG, "pay" + jsonObject);
        boolean isLogin = checkLogin();
        if (!isLogin) {
            return;
        }
        String productId = null;
        String roleId = null;
        String serverId = null;
        String itemType = null;
        String extend = null;
        try {
            roleId = jsonObject.isNull("roleId") ? null
                    : jsonObject.getString("roleId");
            serverId = jsonObject.isNull("serverId") ? null
                    : jsonObject.getString("serverId");
            productId = jsonObject.isNull("productId") ? null
                    : jsonObject.getString("productId");
            itemType = jsonObject.isNull("itemType") ? null
                    : jsonObject.getString("itemType");
            // When currency is absent, Constant.CURRENCY keeps its last value, so a currency given
            // once still applies to later payments that leave it out.
            Constant.CURRENCY = jsonObject.isNull("currency") ? Constant.CURRENCY
                    : jsonObject.getString("currency");
            //extend增加
            extend = jsonObject.isNull("extend") ? null
                    : jsonObject.getString("extend");
            // A missing productId ends the call without a result, so the pay listener stays
            // stored.
            if (productId == null) {
                return;
            }
            MsgLoger.d(TAG, "productId = " + productId);
            MsgLoger.d(TAG, "" + jsonObject.toString());
            // Only the itemType "subs" takes the subscription path. An absent value or any other
            // value makes a one-time purchase.
            if (itemType != null && "subs".equals(itemType)) {
                FGSDK.getInstances().subspay(productId, roleId, serverId, extend);
            } else {
                FGSDK.getInstances().pay(productId, roleId, serverId, extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryInventory(IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        int provider = UTokenStorage.getProvider();
        // With provider 0 this returns without calling the inventory listener.
        if (provider == 0) {
            MsgLoger.d(TAG, "请登录");
            return;
        }
        FGSDK.getInstances().queryInventory(queryInventoryFinishedListener);
    }

    public void queryInventory(List<String> moreItemSkus, IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        int provider = UTokenStorage.getProvider();
        if (provider == 0) {
            MsgLoger.d(TAG, "请登录");
            return;
        }
        FGSDK.getInstances().queryInventory(moreItemSkus, queryInventoryFinishedListener);
    }

    public void getInAppProductList(JSONObject jsonParams, OnFGSDKCallbackListenner callbackListenner) {
        //未登录
        int provider = UTokenStorage.getProvider();
        // The login check comes before the listener is stored, so a logged-out call stores
        // nothing. getInAppProductList(JSONObject) then makes the same check again through
        // checkLogin.
        if (provider == 0) {
            MsgLoger.d(TAG, "请登录");
            return;
        }
        String callBackKey = 0 + CALLBACK_PRODUCT_LIST;
        this.callbackListenners.put(callBackKey, callbackListenner);
        getInAppProductList(jsonParams);

    }

    public void getInAppProductList(JSONObject jsonObject) {
        boolean isLogin = checkLogin();
        if (!isLogin) {
            return;
        }
        FGSDK.getInstances().getInAppProductList(jsonObject);
    }


    public void getInAppProductOrderId(JSONObject jsonParams, OnFGSDKCallbackListenner callbackListenner) {
        // The listener is stored before the login check and the field checks in the overload
        // below, so it stays stored if either of them returns early.
        String callBackKey = 0 + CALLBACK_ORDER_ID;
        this.callbackListenners.put(callBackKey, callbackListenner);
        getInAppProductOrderId(jsonParams);
    }

    public void getInAppProductOrderId(JSONObject jsonObject) {
        boolean isLogin = checkLogin();
        if (!isLogin) {
            return;
        }
        String serverId = null;
        String passuid = null;
        String productId = null;
        try {
            // The product id comes from the "name" field. getString throws on a missing key, so a
            // missing "name" skips reading the other two fields, and the null check below then
            // ends the call.
            productId = jsonObject.getString("name");
            passuid = jsonObject.getString("passuid");
            serverId = jsonObject.getString("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (productId == null || passuid == null || serverId == null) {
            return;
        }
        FGSDK.getInstances().getInAppProductOrderId(productId, passuid, serverId);
    }

    public void getPurchasedInAppProduct(JSONObject jsonObject) {

        boolean isLogin = checkLogin();
        // Only the login check guards this call.
        if (!isLogin) {
            return;
        }
        FGSDK.getInstances().getPurchasedInAppProduct("token", "channel", "orderId");
    }


    public void sendCallback(String name, JSONObject jsonParams) {
        MsgLoger.d(TAG, "sendCallback name = " + name);
        MsgLoger.d(TAG, "sendCallback jsonParams = " + jsonParams);
        // Worked example: the name "OnFGLoginSuc" with {"provider":5} gives the key
        // "5OnFGLoginSuc" and calls the static MSDKJavaCallbackImpl.onFGLoginSuc(key, json,
        // callbackProxy). With no provider, or with provider 0, the key is "0OnFGLoginSuc".
        int provider = jsonParams.optInt("provider");
        MsgLoger.d(TAG, "sendCallback provider = " + provider);
        Object[] args = new Object[3];
        args[0] = 0 + name;
        if (provider != 0) {
            args[0] = provider + name;
        }
        args[1] = jsonParams;
        args[2] = callbackProxy;
        // replaceFirst lowercases only the first capital O. Every CALLBACK_ name starts with
        // "OnFG", so that O is the first character.
        String methodName = name.replaceFirst("O", "o");
        MsgLoger.d(TAG, "methodName = " + methodName);
        MsgLoger.d(TAG, "provider = " + args[0]);
        // Reflection failures, such as a missing static method, are printed and swallowed. In that
        // case no listener fires and the stored one stays.
        try {
            ClassRreflector.invokeStaticMethod(MSDKJavaCallbackImpl.class.getName(), methodName, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when Sign-In fails.
     */
    @Override
    public void onSignInFailed() {
        // During a Google bind the failure goes to bindFail with a localized message. During a
        // login, guest login is used only when no token is stored, so an existing session is kept.
        MsgLoger.i(TAG, "google Sign-in failed.");
        if (bondGoogle) {
            MsgLoger.i(TAG, "google bond");
            bondGoogle = false;
            bindFail(activity.getString(R.string.google_auth_fail_msg));
        } else {
            MsgLoger.i(TAG, "google login");
            if (TextUtils.isEmpty(UTokenStorage.getToken())) {
                ggLogin2GuestLogin();
            }
        }
    }

    /**
     * Guest
     * 用于google通道没有进行授权提示时，或者授权查不到内容时，进行游客登录兼容
     */
    @Override
    public void ggLogin2GuestLogin() {
        MsgLoger.i(TAG, "Guest login");
        // get must run before remove. The pending Google login listener is stored under
        // "4OnFGLoginSuc" by loginGuest, and then the "5OnFGLoginSuc" entry is dropped. If no
        // listener was pending, null is stored, and the callback proxy skips it.
        loginGuest(4, callbackListenners.get("5" + CALLBACK_LOGIN));
        callbackListenners.remove("5" + CALLBACK_LOGIN);
    }

    /**
     * Called when Sign-In succeeds.
     */
    @Override
    public void onSignInSucceeded(GoogleSignInAccount account) {
        MsgLoger.d(TAG, "google Sign-in succeeded.");
        // Google sign-in only provides an account. Login or bind continues in mListener after an
        // OAuth token has been fetched for it.
        getGooglePlayAccessToken(account);
    }


    private void getGooglePlayAccessToken(GoogleSignInAccount account) {
        MsgLoger.d(TAG, "getGooglePlayAccessToken");
        MsgLoger.d(TAG, "account_permission_granted");
        String email = account.getEmail();
        MsgLoger.d(TAG, "email = " + email);

        // Retrieve an OAuth 2.0 access token from Google on a background thread.
        final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
        MsgLoger.d(TAG, "SCOPE = " + SCOPE);
        // GetUsernameTask fetches the token asynchronously with the profile scope and reports the
        // account and the token to mListener.
        GetUsernameTask task = new GetUsernameTask(activity, account, SCOPE);
        task.execute();
        task.setOnTokenResultListener(mListener);
    }


    /**
     * There are three outcomes. A null or empty token fails the pending bind or falls back to
     * guest login. The exact string "auth permision" is ignored and no callback fires. Any other
     * token is saved to GoogleInfosStorage and then used to bind or, through fgLogin, to log in.
     */
    private GetUsernameTask.TokenResultListener mListener = new GetUsernameTask.TokenResultListener() {
        @Override
        public void onTokenResult(GoogleSignInAccount acc, String token) {
            if (token == null || token.equals("")) {
                MsgLoger.d(TAG, "获取 google OAuth token失败");
                if (bondGoogle) {
                    MsgLoger.d(TAG, "绑定操作");
                    bondGoogle = false;
                    bindFail(activity.getString(R.string.fail_get_google_token));
                } else {
                    ggLogin2GuestLogin();
                }
            } else if("auth permision".equals(token)){
                //授权错误
                return;
            } else {
                // The name, token and uid are stored before the branch, so both the bind path and
                // the login path find them in GoogleInfosStorage.
                GoogleInfosStorage.saveName(acc.getDisplayName());
                GoogleInfosStorage.saveToken(token);
                GoogleInfosStorage.saveUid(acc.getId());
                MsgLoger.d(TAG, "name = " + GoogleInfosStorage.getName());
                // Only the presence of the token is logged, as "***"; its value is not written to
                // the log.
                MsgLoger.d(TAG, "token = " + (TextUtils.isEmpty(GoogleInfosStorage.getToken()) ? "" : "***"));
                MsgLoger.d(TAG, "uid = " + GoogleInfosStorage.getUid());
                if (bondGoogle) {
                    MsgLoger.d(TAG, "绑定操作");
                    bondGoogle = false;
                    gooleBind();
                } else {
                    MsgLoger.d(TAG, "登录操作");
                    MsgLoger.d(TAG, "获取google OAuth token成功");
                    // fgLogin receives the Google id and token. When it calls onGuestLogin, the
                    // same guest fallback runs, moving the pending Google listener to the guest
                    // key.
                    fgLogin(acc.getId(), token, new IGoogleFGLogin() {
                        @Override
                        public void onGuestLogin() {
                            ggLogin2GuestLogin();
                        }
                    });
                }
            }
        }
    };

    /**
     * Holds the window-video loaders created by this client. onResume resumes each one, and
     * removeWindowVideos takes one out; no other method here clears the list.
     */
    private ArrayList<FGLocalMovieLoader> mLoaders = new ArrayList<FGLocalMovieLoader>();


    private boolean checkLogin() {
        // Logged in means any stored provider other than 0; the token itself is not checked.
        int provider = UTokenStorage.getProvider();
        if (provider == 0) {
            MsgLoger.d(TAG, "还没登录,请登录");
            return false;
        }
        return true;
    }

    private void tipWarning(String msg) {
        // Confirm calls FGSDK.mutantBoxLogout and cancel only dismisses the dialog. The dialog is
        // kept in alertDialog, replacing any earlier reference.
        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title_text))
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.dialog_ok_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FGSDK.getInstances().mutantBoxLogout();
                            }
                        })
                .setNegativeButton(activity.getString(R.string.dialog_cancel_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alertDialog.show();
    }


    @Deprecated
    public void openFaq() {
        FGSDK.getInstances().openFaq();
    }

    /**
     * 参数用于传递用户id
     */
    public void openFaq(String uid) {
        FGSDK.getInstances().openFaq(uid);
    }

    public void openFaqToCreateQs(String uid) {
        FGSDK.getInstances().openFaqToCreateQs(uid);
    }

    public void openFaq(OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().openFaq(onFGSDKCallbackListenner);
    }

    @Deprecated
    public void opeGameUrl(String url, OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().opeGameUrl(url, onFGSDKCallbackListenner);
    }

    @Deprecated
    public void openFaq(RelativeLayout container, OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().openFaq(container, onFGSDKCallbackListenner);
    }

    /**
     * @param quote      String
     * @param contentUrl URL Strting
     */
    @Deprecated
    public void facebookShareLink(String quote, String contentUrl) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // A null or empty quote or URL is skipped instead of being set on the builder.
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!TextUtils.isEmpty(quote)) {
            builder.setQuote(quote);
        }
        ShareLinkContent content = builder.build();
        FGSDK.getInstances().facebookShare(content);
    }

    /**
     * @param images List
     */
    @Deprecated
    public void facebookShareImages(List<Bitmap> images) {
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        // Each bitmap becomes one SharePhoto medium, in list order. An empty list builds content
        // with no media, and a null list throws.
        for (Bitmap b : images) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(b).build();
            builder.addMedium(photo);
        }
        ShareMediaContent content = builder.build();
        FGSDK.getInstances().facebookShare(content);
    }

    /**
     * @param image <code>Bitmap</code>
     */
    @Deprecated
    public void facebookShareImage(Bitmap image) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        // This deprecated overload wraps the single photo in ShareMediaContent, while the overload
        // that takes a listener uses SharePhotoContent.
        ShareMediaContent content = new ShareMediaContent.Builder().addMedium(photo).build();
        FGSDK.getInstances().facebookShare(content);
    }

    @Deprecated
    public void facebookShare(String message, String quote, String contentUrl, Bitmap bitmap) {
        FGSDK.getInstances().uploadFileRequest(message, quote, contentUrl, bitmap);
    }

    public void facebookShareLink(String quote, String contentUrl, OnFGSDKCallbackListenner callbackListenner) {
        // Builds the content the same way as the deprecated overload, but the share result goes to
        // the given listener.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!TextUtils.isEmpty(quote)) {
            builder.setQuote(quote);
        }
        facebookShare(builder.build(), callbackListenner);
    }

    public void facebookShareImages(List<Bitmap> images, OnFGSDKCallbackListenner callbackListenner) {
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        // The photos are collected first and then added in one addMedia call; their order follows
        // the list.
        List<ShareMedia> medias = new ArrayList<ShareMedia>();
        for (Bitmap b : images) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(b).build();
            medias.add(photo);
        }
        builder.addMedia(medias);
        facebookShare(builder.build(), callbackListenner);
    }

    public void facebookShareImage(Bitmap image, OnFGSDKCallbackListenner callbackListenner) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        // Builds SharePhotoContent with one photo and sends it through the shared facebookShare
        // below.
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        facebookShare(content, callbackListenner);
    }

    /**
     * @param content
     * @param
     */
    public void facebookShare(ShareContent content, OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().facebookShare(content, onFGSDKCallbackListenner);
    }

    /**
     * @param content
     */
    public void facebookInvite(AppInviteContent content) {
        FGSDK.getInstances().facebookInvite(content);
    }

    public void getFacebookAppFriends(final OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().getFacebookAppFriends(onFGSDKCallbackListenner);
    }

    public void gameRequest(String message, String title, String data, List<String> suggestions) {
        // FGSDK takes the title before the message, so the first two arguments swap places when
        // they are passed on.
        FGSDK.getInstances().gameRequest(title, message, data, suggestions);
    }

    public void gameRequest(String message, String title, String data, List<String> suggestions, OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        // Swaps the title and the message in the same way as the overload without a listener.
        FGSDK.getInstances().gameRequest(title, message, data, suggestions, onFGSDKCallbackListenner);
    }

    //分享图片
    public void instagramShareImage() {
        FGSDK.getInstances().instagramShareImage();
    }

    public void instagramShareImage(String sharePath) {
        FGSDK.getInstances().instagramShareImage(sharePath);
    }

    //分享视频
    public void instagramShareVideo() {
        FGSDK.getInstances().instagramShareVideo();
    }

    public void instagramShareVideo(String sharePath) {
        FGSDK.getInstances().instagramShareVideo(sharePath);
    }

    public void getGameInfo() {
    }

    public void getGameInfo(final OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().queryGameInfo(onFGSDKCallbackListenner);
    }


    public void getSingalGameOpenServiceInfo(String sid, final OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        // The server id is passed to FGSDK as given; the listener receives the result of the
        // query.
        FGSDK.getInstances().querySingalGameOpenService(sid,onFGSDKCallbackListenner);
    }

    public void getGameServiceList(final OnFGSDKCallbackListenner onFGSDKCallbackListenner) {
        FGSDK.getInstances().queryGameOpenService(onFGSDKCallbackListenner);
    }

    public void getTestUserList(final OnFGSDKCallbackListenner onFGSDKCallbackListenner){
        FGSDK.getInstances().getTestUserList(onFGSDKCallbackListenner);
    }

    public void isTestUser(final OnFGSDKCallbackListenner onFGSDKCallbackListenner){
        FGSDK.getInstances().isTestUser(onFGSDKCallbackListenner);
    }

    public void getCurrentIP(final OnFGSDKCallbackListenner onFGSDKCallbackListenner){
        FGSDK.getInstances().getCurrentIP(onFGSDKCallbackListenner);
    }

    public void switchLang(String lang) {
        FGSDK.getInstances().switchLang(lang);
    }

    /**
     * 设置游戏版本给SDK的接口
     */
    public void setGameVersion(String gameVersion) {
        FGSDK.getInstances().setGameVersion(gameVersion);
    }

    //===================================FG游戏点评=======================================

    /**
     * 跳转到指定的游戏商店页面
     *
     * @param appID appID
     */
    public void loadStorePageWithAppID(String appID, OnFGSDKCallbackListenner listenner) {
        FGSDK.getInstances().loadStorePageWithAppID(appID, listenner);
    }

    /**
     * 是否使用新流程入口
     *
     * @param userNew 是否使用新流程
     */
    public void setUseNewPurchaseMode(boolean userNew) {
        // This is a static call on FGSDK, so the setting belongs to FGSDK as a whole, not to this
        // client instance.
        FGSDK.setUseNewPurchaseMode(userNew);
    }

    /**
     * 查询未完成收据
     *
     * @param listenner 结果回调
     */
    public void queryUnCompleteTransation(OnFGSDKCallbackListenner listenner) {
        FGSDK.getInstances().queryUnCompleteTransation(listenner);
    }

    /**
     * 加载游戏评分
     */
    public void loadRatingView() {
        // The dialog uses FGSDK's context, not this client's activity.
        new FGCommentDialog(FGSDK.getInstances().getContext()).show();
    }

    //===================================游戏推荐视频=======================================

    /**
     * 设置视频列表
     *
     * @param videoList
     */
    public void setVideos(JSONObject videoList) {
        // The list is stored in the MSDKVideoLoader singleton and used by later
        // playVideoWithCallback calls.
        MSDKVideoLoader.getInstance().setAllApps(videoList);
    }

    /**
     * 加载视频
     */
    public void playVideoWithCallback(MSDKVideoLoader.VideoListener callback) {
        MSDKVideoLoader.getInstance().playVideoWithCallback(callback);
    }

    //===================================视频窗口（本地）========================================

    /**
     * 设置视频列表
     *
     * @param videoList
     */
    public void setWindowVideos(JSONObject videoList) {
        // This is a static call, so every window loader reads the same list.
        FGLocalMovieLoader.setAllWindowVideos(videoList);
    }

    /**
     * 加载窗口 用于游戏中，不可移动，不拉伸，点击后回到游戏
     *
     * @param activity act
     * @return loader
     */
    public FGLocalMovieLoader playWindowVideos(Activity activity) {
        // Each call creates a new loader and tracks it in mLoaders so onResume can resume it.
        // removeWindowVideos must be called to stop tracking it.
        FGLocalMovieLoader loader = new FGLocalMovieLoader();
        loader.playWindowVideos(activity);
        mLoaders.add(loader);
        return loader;
    }

    /**
     * 加载窗口 用于加载页及首页，窗口可以移动，可拉到底
     *
     * @param activity act
     * @param container 容器
     * @return loader
     */
    public FGLocalMovieLoader playWindowVideosPrivate(Activity activity, RelativeLayout container) {
        // Works like playWindowVideos, but the loader places its window in the given container.
        FGLocalMovieLoader loader = new FGLocalMovieLoader();
        loader.playWindowVideosPrivate(activity, container);
        mLoaders.add(loader);
        return loader;
    }

    /**
     * 移除窗口
     * @param localMovieLoader loader
     */
    public void removeWindowVideos (FGLocalMovieLoader localMovieLoader) {
            // A null argument throws here, before mLoaders is touched. The loader is removed from
            // the list after its window is removed.
            localMovieLoader.removeWindowVideos();
            mLoaders.remove(localMovieLoader);
    }

    private String getChannelName(int channelCode) {
        String channelName = null;
        // Codes 2, 5 and 3 have their own names. Every other code, including 4 and 0, maps to
        // "guest".
        switch (channelCode) {
            case 2:
                channelName = "facebook";
                break;
            case 5:
                channelName = "google play";
                break;
            case 3:
                channelName = "gw";
                break;
            default:
                channelName = "guest";
                break;
        }
        return channelName;
    }



}
