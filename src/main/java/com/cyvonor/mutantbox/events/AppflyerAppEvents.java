/*
 * Sends analytics events to the AppsFlyer SDK through one shared instance that is created on first
 * use. Each method builds an optional parameter map and hands it, with a fixed event name, to
 * AppsFlyerLib.getInstance().trackEvent. The parameters are usually a description or registration
 * method plus Constant.SDK_VERSION. Every method passes Constant.applicationContext to the SDK, so
 * that context has to be assigned before the first call. The checkout and purchase methods also
 * read the current open id from UTokenStorage at call time, so they report whatever id is stored
 * at that moment.
 */
package com.cyvonor.mutantbox.events;

import com.appsflyer.AppsFlyerLib;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.storage.UTokenStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-event state; the only field is the shared instance, so all methods can be called in
 * any order.
 */
public class AppflyerAppEvents {
    /**
     * Created on the first getInstances call and then kept for the life of the process.
     */
    private static AppflyerAppEvents appEvents;

    /**
     * Private so that getInstances is the only way to obtain an object.
     */
    private AppflyerAppEvents() {

    }

    public static AppflyerAppEvents getInstances() {
        // The first call builds the instance and every later call returns that same object.
        if (appEvents == null) {
            appEvents = new AppflyerAppEvents();
        }
        return appEvents;

    }

    //启动app
    public void logEventAppLaunch() {
        // A null value map sends the event with its name only; the other parameterless events
        // below do the same.
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "app_launch", null);

    }


    //激活app
    public void logEventActivatedApp(String description) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("af_description", description);
        // Uses the SDK's launch call instead of trackEvent, with description passed as its second
        // argument.
        AppsFlyerLib.getInstance().trackAppLaunch(Constant.applicationContext, description);
    }

    //注册流程开始
    public void logEventStartedRegister(final String registrationMethod) {
        // Uses the same two keys as logEventRegister, so start and success events can be matched
        // on registration method and SDK version; only the event name differs.
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_registration_method", registrationMethod);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "register_new_account_on_platform_start", eventValue);
    }

    //注册流程结束
    public void logEventRegister(final String registrationMethod) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_registration_method", registrationMethod);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "register_new_account_on_platform_success", eventValue);
    }

    //从缓存登录开始
    public void eventLoginFromCacheStart(final String description) {
        // The login and platform-info events below repeat this shape: the caller's text under
        // af_description plus sdk_version, with only the event name changing.
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "login_from_cache_start", eventValue);
    }

    //平台登录开始
    public void logEvenPlatformLoginStart(final String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "login_on_platform_start", eventValue);
    }

    //登录成功
    public void logEvenPlatformLoginSuccess(final String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "login_on_platform_success", eventValue);
    }

    //完成注册
    public void eventCompletedRegistration(final String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        // Unlike the neighbouring events, this one carries no sdk_version, only the description.
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_complete_registration", eventValue);
    }

    //平台注册成功
    public void logEvenPlatformRegisterSuccess(final String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "register_on_platform_success", eventValue);
    }

    //平台信息请求成功
    public void logEvenPlatformInfoSuccess(final String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "platform_info_success", eventValue);
    }

    //初始化支付时调用
    public void logEventCheckOutInitial(String order, String contentType, String contentID) {
        // Checkout uses plain keys (order, uid, content_id, content_type) rather than af_ prefixed
        // ones, and adds no sdk_version.
        final Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        // The open id is read when the event is built, so a call made before it is stored sends
        // whatever getOpenId returns at that time.
        map.put("uid", UTokenStorage.getOpenId());
        map.put("content_id", contentID);
        map.put("content_type", contentType);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_initiated_checkout", map);
    }

    //支付成功时调用
    public void logEventPurchased(final String currency, final String contentType, final String contentID, final double revenue, final String OrderID) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        // The double is autoboxed to a Double, so a revenue of 4.99 is stored in the map as the
        // Double 4.99.
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currency);//币种
        eventValue.put("af_content_type", contentType);//内容类型
        eventValue.put("af_content_id", contentID);//内容id
        eventValue.put("af_order_id", OrderID);//订单号
        eventValue.put("sdk_version", Constant.SDK_VERSION);
        // The purchase carries both the caller's order id under af_order_id and the stored open id
        // under uid.
        eventValue.put("uid", UTokenStorage.getOpenId());
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_purchase", eventValue);
    }

    //通用事件类型
    public void logEven(String eventType, final Map value) {
        // The event name and the map go to the SDK unchanged; a null map sends the name alone, the
        // same as the parameterless methods.
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, eventType, value);
    }

    //登入
    public void logEventLogin(String value) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", value);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_login", eventValue);

    }

    //完成教程时
    public void logEventTutorialComplete() {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", "completed_tutorial");
        // Stored as a Boolean object, not as the string "true".
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_tutorial_completion", eventValue);
    }

    //当用户达到某个等级时
    public void logEventLevelAchieved(int level) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        // af_level holds a fixed label string, and the numeric level goes under af_param_1; for
        // example, level 5 yields af_param_1 = Integer 5.
        eventValue.put("af_level", "level_achieve");
        eventValue.put("af_param_1", level);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_level_achieved", eventValue);
    }

    //当用户达到成绩从而解锁成就时
    public void logEventAchievementUnlocked(String achievement) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", achievement);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_achievement_unlocked", eventValue);
    }

    //任意用户分享时
    public void logEventShared(String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_share", eventValue);
    }

    //当用户评分时
    public void logEventRated(String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_rate", eventValue);
    }

    //当用户邀请朋友时
    public void logEventInvited(String description) {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_description", description);
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "af_invite", eventValue);
    }

    //新手角色信息创建成功后***************************
    public void logEventCreateNickNameSuc() {
        // Tutorial-flow events from here to the ad section carry no parameters, so only the event
        // name and its time reach AppsFlyer.
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "create_nickname_success", null);
    }

    //点击跳过按钮事件***************************
    public void logEventSkipSecene() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "skip_button_clicked", null);
    }

    //点击进入游戏, 结束新手流程， 进入游戏***************************
    public void logEventLetsgoClicked() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "letsgo_button_not_clicked", null);
    }

    //新手选择随机命名后***************************
    public void logEventCreateNickNameRamdom() {
        // Sends the same event name as logEventCreateNickNameSuc, so reports count random and
        // chosen nicknames under one name.
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "create_nickname_success", null);
    }

    //第一个模块的对话结束流程开始***************************
    public void logEventFirstDialog() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "first_dialog", null);
    }

    //进入服务顾客、制作流程***************************
    public void logEventServeCustomer() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "serve_customer", null);
    }

    //服务顾客制作确认点击流程***************************
    public void logEventConfirmChoice() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "confirm_choice", null);
    }

    //点击商场按钮***************************
    public void logEventapToMall() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "tap_to_mall", null);
    }

    //点击确定，补货结束流程***************************
    public void logEvenTapToContinue() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "tap_to_continue", null);
    }

    //购买结束流程***************************
    public void logEvenTapToPay() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "tap_to_pay", null);
    }

    //回到商店服务流程***************************
    public void logEvenBackToBoutiqueAndServeCustomer() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "boutique_serve_customer", null);
    }

    //结束第一个章节流程***************************
    public void logEvenChapterAchieved() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "chapter_achieved", null);
    }

    //回到商店开始继续营业***************************
    public void logEvenBacktoboutique() {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "back_to_boutique", null);
    }

    //广告部分-无广告功能购买完成
    public void logEvenNoADPurchased(final Map map) {
        // Ad events pass the caller's map through unchanged; the Facebook versions of these
        // methods take no map and send the name only.
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "no_ad_purchased", map);
    }

    //广告部分-开始播放广告（播放前）
    public void logEvenStartAD(final Map map) {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "start_ad", map);
    }

    //广告部分-广告可能播放失败界面出现
    public void logEvenCutUpAD(final Map map) {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "cut_Up_ad", map);
    }

    //广告部分-广告详情界面出现
    public void logEvenTapAD(final Map map) {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "tap_ad", map);
    }

    //广告部分-看完视频获得奖励
    public void logEvenRewardFromAD(final Map map) {
        AppsFlyerLib.getInstance().trackEvent(Constant.applicationContext, "reward_from_ad", map);
    }
}
