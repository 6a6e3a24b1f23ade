/*
 * Sends app lifecycle, registration, login, payment, tutorial and ad events to Facebook App
 * Events, mirroring the AppsFlyer helper's event names. Each method creates a new AppEventsLogger
 * for Constant.applicationContext and fills an Android Bundle with string, int or boolean values.
 * It then logs a fixed event name, either with that Bundle or with no parameters. Payment success
 * goes through logPurchase with a BigDecimal amount and a java.util.Currency built from the
 * currency code, instead of a named event. logEventCompletedRegistration chains into
 * eventCompletedRegistration, so a single call produces two events. Access goes through the shared
 * instance returned by getInstances.
 */
package com.cyvonor.mutantbox.events;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.storage.UTokenStorage;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookAppEvents {

    /**
     * Set by the first getInstances call; there is no other assignment.
     */
    private static FacebookAppEvents appEvents;

    /**
     * Private so that instances come only from getInstances.
     */
    private FacebookAppEvents() {

    }

    public static FacebookAppEvents getInstances() {

        // The first call builds the instance and later calls return the stored one.
        if (appEvents == null) {

            synchronized (FacebookAppEvents.class) {

                appEvents = new FacebookAppEvents();

            }

        }

        return appEvents;

    }

    // 启动app
    public void logEventAppLaunch() {
        // A fresh logger is made on every call; no logger is kept between events.
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("app_launch");

    }


    //激活 app
    public void logEventActivatedApp() {

        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);

        // Uses the SDK's standard activation event name as a literal; unlike the AppsFlyer
        // version, it takes no description.
        logger.logEvent("fb_mobile_activate_app");

    }

    //注册开始
    public void logEventStartedRegistration(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        // Facebook's registration events use the key fb_registration_method where AppsFlyer uses
        // af_registration_method, with the same event names on both sides.
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("register_new_account_on_platform_start", parameters);
    }

    //注册完成
    public void logEventCompletedRegistration(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("register_new_account_on_platform_success", parameters);
        // After logging the custom success event, this also logs fb_mobile_complete_registration.
        // One call therefore yields two events, and the second has no sdk_version.
        eventCompletedRegistration(registrationMethod);
    }

    //从缓存登录开始
    public void eventLoginFromCacheStart(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        // The login and info methods below reuse fb_registration_method as the key for whatever
        // text the caller passes.
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("login_from_cache_start", parameters);
    }

    //平台登录开始
    public void logEvenPlatformLoginStart(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("login_on_platform_start", parameters);

    }

    //登录成功
    public void logEvenPlatformLoginSuccess(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("login_on_platform_success", parameters);

    }
    //平台注册成功
    public void logEvenPlatformRegisterSuccess(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("register_on_platform_success", parameters);

    }

    //平台信息请求成功
    public void logEvenPlatformInfoSuccess(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        parameters.putString("sdk_version", Constant.SDK_VERSION);
        logger.logEvent("platform_info_success", parameters);

    }

    /**
     * Can also be called directly; it logs only the standard registration event with the method
     * name.
     */
    public void eventCompletedRegistration(final String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    //支付初始化
    public void logEventNameInitialtedCheckout(String order, String contentType, String contentID) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        // Same plain keys as the AppsFlyer checkout event, logged under Facebook's standard
        // initiated-checkout name.
        parameters.putString("order", order);
        parameters.putString("uid", UTokenStorage.getOpenId());
        parameters.putString("content_id", contentID);
        parameters.putString("content_type", contentType);

        logger.logEvent("fb_mobile_initiated_checkout", parameters);

    }

    //玩家支付成功.
    public void logEventPurchased(final String currency, final String contentType, final String contentID, final double revenue, final String OrderID) {

        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);

        Bundle parameters = new Bundle();
        // The order id goes under the plain key order, while the content fields use fb_ prefixed
        // keys.
        parameters.putString("order", OrderID);
        parameters.putString("uid", UTokenStorage.getOpenId());
        parameters.putString("fb_content_id", contentID);
        parameters.putString("fb_content_type", contentType);
        parameters.putString("sdk_version", Constant.SDK_VERSION);

        // BigDecimal.valueOf uses the double's shortest string form, so 4.99 becomes exactly 4.99
        // rather than its binary expansion. Currency.getInstance throws IllegalArgumentException
        // for a code that is not ISO 4217 (for example, "usd" in lower case) and
        // NullPointerException for null. In those cases nothing is logged.
        logger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance(currency), parameters);
    }

    //自己定义事件
    public void logEven(String eventType, final Map<String, Object> value) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle parameters = new Bundle();
        // With a null map the event is logged by name alone; with an empty map it is logged with
        // an empty Bundle.
        if (value != null) {
            for (Map.Entry<String, Object> item : value.entrySet()) {
                // Every value is turned into a string by concatenation, so Integer 5 becomes "5",
                // true becomes "true" and a null value becomes "null".
                parameters.putString(item.getKey(), item.getValue()+"");
            }
            logger.logEvent(eventType, parameters);
        }
        else
            logger.logEvent(eventType);
    }

    public void logEventCompletedTutorial() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        Bundle params = new Bundle();
        params.putString("fb_description", "completed_tutorial");
        // Stored as a Bundle boolean, not a string, matching the AppsFlyer af_success value.
        params.putBoolean("fb_success", true);
        logger.logEvent("fb_mobile_tutorial_completion", params);
    }

    public void logEventAchievedLevel(int level) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);

        Bundle params = new Bundle();

        // The level goes in as an int under fb_level, whereas the AppsFlyer version puts it under
        // af_param_1.
        params.putInt("fb_level", level);

        logger.logEvent("fb_mobile_level_achieved", params);

    }


    public void logEventUnlockedAchievement(String description) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);

        Bundle params = new Bundle();

        params.putString("fb_description", description);

        logger.logEvent("fb_mobile_achievement_unlocked", params);
    }


    public void logEventSpentCredits() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        // Logs the standard spent-credits event with no amount or parameters.
        logger.logEvent("fb_mobile_spent_credits");
    }

    //新手角色信息创建成功后***************************
    public void logEventCreateNickNameSuc() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        // The tutorial-flow events from here on log the same names as their AppsFlyer
        // counterparts, with no parameters.
        logger.logEvent("create_nickname_success");
    }

    //点击跳过按钮事件***************************
    public void logEventSkipSecene() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("skip_button_clicked");
    }

    //点击进入游戏, 结束新手流程， 进入游戏***************************
    public void logEventLetsgoClicked() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("letsgo_button_not_clicked");
    }

    //新手选择随机命名后***************************
    public void logEventCreateNickNameRamdom() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        // Logs the same name as logEventCreateNickNameSuc, so the two calls are counted together.
        logger.logEvent("create_nickname_success");
    }

    //第一个模块的对话结束流程开始***************************
    public void logEventFirstDialog() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("first_dialog");
    }

    //进入服务顾客、制作流程***************************
    public void logEventServeCustomer() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("serve_customer");
    }

    //服务顾客制作确认点击流程***************************
    public void logEventConfirmChoice() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("confirm_choice");
    }

    //点击商场按钮***************************
    public void logEventapToMall() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("tap_to_mall");
    }

    //点击确定，补货结束流程***************************
    public void logEvenTapToContinue() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("tap_to_continue");
    }

    //购买结束流程***************************
    public void logEvenTapToPay() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("tap_to_pay");
    }


    //回到商店服务流程***************************
    public void logEvenBackToBoutiqueAndServeCustomer() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("boutique_serve_customer");
    }

    //结束第一个章节流程***************************
    public void logEvenChapterAchieved() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("chapter_achieved");
    }

    //回到商店开始继续营业***************************
    public void logEvenBacktoboutique() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("back_to_boutique");
    }

    //广告部分-无广告功能购买完成
    public void logEvenNoADPurchased() {
        // The ad events take no arguments and log only a name, so any details the AppsFlyer side
        // receives in its map are not sent here.
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("no_ad_purchased");
    }

    //广告部分-开始播放广告（播放前）
    public void logEvenStartAD() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("start_ad");
    }

    //广告部分-广告可能播放失败界面出现
    public void logEvenCutUpAD() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("cut_Up_ad");
    }

    //广告部分-广告详情界面出现
    public void logEvenTapAD() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("tap_ad");
    }

    //广告部分-看完视频获得奖励
    public void logEvenRewardFromAD() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Constant.applicationContext);
        logger.logEvent("reward_from_ad");
    }


}
