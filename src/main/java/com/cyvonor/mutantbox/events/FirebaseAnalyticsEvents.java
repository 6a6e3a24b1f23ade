/*
 * Sends named app events, each with an optional parameter Bundle, to Firebase Analytics through
 * one shared object obtained from getInstance(). Each public method first calls
 * initFirebaseAnalytics(), which fetches the FirebaseAnalytics instance for
 * Constant.applicationContext, stores it in mFirebaseAnalytics and turns collection on. The method
 * then builds its Bundle and logs one event. Because this setup repeats on every call, no separate
 * init step or call order is required, but Constant.applicationContext must already be set. The
 * login-flow events and logEventPurchased add Constant.SDK_VERSION, and both checkout and purchase
 * events add the open id read from UTokenStorage.
 */
package com.cyvonor.mutantbox.events;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseAnalyticsEvents {
    private static Object object = new Object();
    /**
     * Reassigned by initFirebaseAnalytics() on every logging call, so it holds the most recently
     * fetched instance; it stays null until the first such call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Declared volatile so the double-checked locking in getInstance() cannot hand another thread
     * a reference to a partly constructed instance.
     */
    private static volatile FirebaseAnalyticsEvents mFirebaseAnalyticsEvents;

    /**
     * Private, so instances come only from getInstance().
     */
    private FirebaseAnalyticsEvents() {
    }

    public static FirebaseAnalyticsEvents getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check, made
        // under the lock, stops two threads that both saw null from each creating an instance.
        if (mFirebaseAnalyticsEvents == null) {
            synchronized (FirebaseAnalyticsEvents.class) {
                if (mFirebaseAnalyticsEvents == null) {
                    mFirebaseAnalyticsEvents = new FirebaseAnalyticsEvents();
                }
            }
        }
        return mFirebaseAnalyticsEvents;
    }

    //app_launch
    public void logEventAppLaunch() {
        initFirebaseAnalytics();
        // The field is non-null here, because initFirebaseAnalytics() has just assigned it and
        // already called a method on it.
        mFirebaseAnalytics.logEvent("app_launch", null);
    }

    //app_open
    public void logEventActivatedApp() {
        // Assigning the return value has the same effect as the bare call in other methods, since
        // initFirebaseAnalytics() also sets the field itself.
        mFirebaseAnalytics = initFirebaseAnalytics();
        mFirebaseAnalytics.logEvent("app_open", null);
    }

    //初始化Firebase Analytics
    @SuppressLint("MissingPermission")
    private FirebaseAnalytics initFirebaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Constant.applicationContext);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        return mFirebaseAnalytics;
    }

    //注册
    public void eventCompletedRegistration(String method) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // The caller's method string goes under Param.SIGN_UP_METHOD; for example, a method of
        // "google" gives a bundle with that single entry.
        b.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, b);
    }

    //缓存登录
    public void eventLoginFromCacheStart(String method) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // The login-flow events reuse the sign-up method key for the login method and add the SDK
        // version under sdk_version, so each of these bundles holds exactly two strings.
        b.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        b.putString("sdk_version", Constant.SDK_VERSION);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("login_from_cache_start", b);
    }


    //请求登录服务器
    public void logEvenPlatformLoginStart(String method) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // Same two-entry layout as login_from_cache_start; only the event name differs between
        // these login-flow methods.
        b.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        b.putString("sdk_version", Constant.SDK_VERSION);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("login_on_platform_start", b);
    }

    //请求登录服务器成功
    public void logEvenPlatformLoginSuccess(String method) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        b.putString("sdk_version", Constant.SDK_VERSION);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("login_on_platform_success", b);
    }

    //注册成功
    public void logEvenPlatformRegisterSuccess(String method) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        b.putString("sdk_version", Constant.SDK_VERSION);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("register_on_platform_success", b);
    }

    //请求信息服务器成功
    public void logEvenPlatformInfoSuccess(String method) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        b.putString("sdk_version", Constant.SDK_VERSION);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("platform_info_success", b);
    }

    //充值
    public void logEventCheckOutInitial(String order, String contentType, String contentId) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // The order id and content id use custom keys, while the content type uses the standard
        // Param.CONTENT_TYPE key.
        b.putString("order", order);
        // The open id is read from UTokenStorage at the moment of logging, so it reflects
        // whichever account is stored when the call is made.
        b.putString("uid", UTokenStorage.getOpenId());
        b.putString("content_id", contentId);
        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("initiated_check_out", b);
    }

    //充值成功回调
    public void logEventPurchased(String currencyCode, String contentType, String contentId, double price, String order) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        b.putString("content_id", contentId);
        // price is stored as a double, not as text; for example, 4.99 stays a numeric value in the
        // bundle.
        b.putDouble("price", price);
        b.putString("order", order);
        b.putString("uid", UTokenStorage.getOpenId());
        b.putString("sdk_version", Constant.SDK_VERSION);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("purchase", b);
    }

    //自定义事件
    public void logEven(String key, Map<String, Object> map) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // A null map logs the event with no parameters, while an empty map logs it with an empty
        // bundle.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Each value is turned into text by concatenating it with an empty string, so 3
                // becomes "3", true becomes "true" and a null value becomes "null"; every
                // parameter is therefore sent as a string.
                b.putString(entry.getKey(), entry.getValue() + "");
            }
            // The caller's key is used as the event name itself.
            mFirebaseAnalytics.logEvent(key, b);
        } else {
            mFirebaseAnalytics.logEvent(key, null);
        }
    }

    public void logEventTutorialComplete() {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        b.putString("achievement_id", "");
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, b);
    }

    //level_achieved
    public void logEventLevelAchieved(int level) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // The level is stored as an int under Param.LEVEL; for example, level 5 is sent as the
        // number 5, not the string "5".
        b.putInt(FirebaseAnalytics.Param.LEVEL, level);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, b);
    }

    //achievement_unlocked
    public void logEventAchievementUnlocked(String achievement) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        // The achievement text goes under the custom key achievement_unlocked rather than a
        // standard Firebase parameter.
        b.putString("achievement_unlocked", achievement);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, b);
    }

    //share
    public void logEventShared(String shared) {
        initFirebaseAnalytics();
        Bundle b = new Bundle();
        b.putString("shared", shared);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, b);
    }

    //create_nickname_success
    public void logEventCreateNickNameSuc() {
        initFirebaseAnalytics();
        // Events from here on carry no parameters, so each one is identified only by its event
        // name.
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("create_nickname_success", null);
    }

    //skip_button_clicked
    public void logEventSkipSecene() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("skip_button_clicked", null);
    }

    //letsgo_button_not_clicked
    public void logEventLetsgoClicked() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("letsgo_button_not_clicked", null);
    }

    //create_nickname_success
    public void logEventCreateNickNameRamdom() {
        initFirebaseAnalytics();
        // Logs the same event name as logEventCreateNickNameSuc, so the two calls are counted
        // together in the reported data.
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("create_nickname_success", null);
    }

    //first_dialog
    public void logEventFirstDialog() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("first_dialog", null);
    }

    //serve_customer
    public void logEventServeCustomer() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("serve_customer", null);
    }

    //confirm_choice
    public void logEventConfirmChoice() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("confirm_choice", null);
    }

    //tap_to_mall
    public void logEventapToMall() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("tap_to_mall", null);
    }

    //tap_to_continue
    public void logEvenTapToContinue() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("tap_to_continue", null);
    }

    //tap_to_pay
    public void logEvenTapToPay() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("tap_to_pay", null);
    }

    //boutique_serve_customer
    public void logEvenBackToBoutiqueAndServeCustomer() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("boutique_serve_customer", null);
    }

    //chapter_achieved
    public void logEvenChapterAchieved() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("chapter_achieved", null);
    }

    //back_to_boutique
    public void logEvenBacktoboutique() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("back_to_boutique", null);
    }

    //no_ad_purchased
    public void logEvenNoADPurchased() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("no_ad_purchased", null);
    }

    //start_ad
    public void logEvenStartAD() {
        initFirebaseAnalytics();
        // The ad events record only that the event happened; no ad id or reward amount is
        // attached.
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("start_ad", null);
    }

    //cut_Up_ad
    public void logEvenCutUpAD() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("cut_Up_ad", null);
    }

    //tap_ad
    public void logEvenTapAD() {
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("tap_ad", null);
    }

    //reward_from_ad
    public void logEvenRewardFromAD() {
        // As with the other ad events, the reward itself is not included, only the event name.
        initFirebaseAnalytics();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("reward_from_ad", null);
    }
}
