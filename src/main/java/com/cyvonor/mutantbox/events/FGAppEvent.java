/*
 * Fans analytics events out to five sinks: the AppflyerAppEvents, FacebookAppEvents,
 * FirebaseAnalyticsEvents and TenjinEvent wrappers, plus ReportDataEvents for platform reporting.
 * Each fixed event method calls all five in a set order with no flag checks. The generic logEvent
 * path instead parses a JSON string from the game, removes the eventKey, isAd and isPf control
 * fields, and refuses any key listed in eventKeyList. It then routes the event according to both
 * the per-event flags and the five static switches that initEventEnable sets. eventAppInstall and
 * logUploadLoginInfo build their own JSON and re-enter through logEvent, so they obey the same
 * routing rules.
 */
package com.cyvonor.mutantbox.events;

import android.text.TextUtils;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.result.LoginResult;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FGAppEvent {
    private static final String TAG = FGAppEvent.class.getCanonicalName();
    /**
     * Every SDK_ constant is added to eventKeyList in the static block, so logEvent rejects these
     * names when a game sends them. The fixed methods below still report several of them to
     * ReportDataEvents directly.
     */
    public static final String SDK_APP_LAUNCH = "app_launch";
    /**
     * Deprecated, but still reserved in eventKeyList, so games can't send this name through
     * logEvent either.
     */
    @Deprecated
    public static final String SDK_REGISTER_NEW_ACCOUNT_ON_PLATFORM_START = "register_new_account_on_platform_start";
    @Deprecated
    public static final String SDK_REGISTER_NEW_ACCOUNT_ON_PLATFORM_SUCCESS = "register_new_account_on_platform_success";
    public static final String SDK_LOGIN_FROM_CACHE_START = "login_from_cache_start";
    public static final String SDK_LOGIN_FROM_CACHE_SUCCESS = "login_from_cache_success";
    public static final String SDK_LOGIN_ON_PLATFORM_START = "login_on_platform_start";
    public static final String SDK_LOGIN_ON_PLATFORM_SUCCESS = "login_on_platform_success";
    public static final String SDK_REGISTER_ON_PLATFORM_SUCCESS = "register_on_platform_success";
    public static final String SDK_INITIATED_CHECK_OUT = "initiated_check_out";
    public static final String SDK_PLATFORM_INFO_SUCCESS = "platform_info_success";
    public static final String SDK_PURCHASE = "purchase";
    public static final String SDK_INIT_START = "sdk_init_start";
    public static final String SDK_GOOGLE_AUTH_START = "sdk_google_auth_start";
    public static final String SDK_GOOGLE_AUTH_SUCCESS = "sdk_google_auth_success";
    public static final String SDK_GOOGLE_AUTH_FAIL = "sdk_google_auth_fail";
    public static final String SDK_FACEBOOK_AUTH_START = "sdk_facebook_auth_start";
    public static final String SDK_FACEBOOK_AUTH_SUCCESS = "sdk_facebook_auth_success";
    //project event
    public static final String EVENT_LOGIN_GST ="guest$login";
    /**
     * None of these project names are in eventKeyList, so logEvent forwards them like any other
     * game event.
     */
    public static final String EVENT_LOGIN_FB ="facebook$login";
    public static final String EVENT_LOGIN_GP ="google play$login";
    public static final String EVENT_LOGIN_MB ="gw$login";
    public static final String EVENT_REG_FB ="facebook$regist";
    public static final String EVENT_REG_GP ="google play$regist";
    public static final String EVENT_REG_MUANT_BOX ="gw$regist";
    public static final String EVENT_REG_GUEST ="guest$registe";
    public static final String EVENT_ACHIEVE_LEVEL = "level_achieve";
    public static final String EVENT_CMPLTE_TUTORIA = "completed_tutorial";

    /**
     * JSON field that logEvent takes as the event name; it is never copied into params.
     */
    public static final String EVENTKEY = "eventKey";
    // SDK-internal event keys that games may not send through logEvent
    private static List<String> eventKeyList = new ArrayList<String>();
    /**
     * Per-event JSON field read with getBoolean and defaulting to true when absent. It gates only
     * the four third-party sinks, never platform reporting.
     */
    public static final String ISADEVENTENABLE = "isAd";
    /**
     * Per-event JSON field that gates ReportDataEvents in logEvent, and only in combination with
     * isPfBeventEnable.
     */
    public static final String ISPLATFORMEVENTENABLE = "isPf";

    /**
     * Same string that eventAppInstall writes as its 'type' value.
     */
    public static final String EVENT_TYPE_ACT = "act";
    public static final String EVENT_TYPE_LOGIN = "login";

    static {

        // Static initializers run in textual order, so the list created on the eventKeyList line
        // already exists when this block fills it. The block runs once, when the class loads.
        eventKeyList.clear();
        eventKeyList.add(SDK_APP_LAUNCH);
        eventKeyList.add(SDK_REGISTER_NEW_ACCOUNT_ON_PLATFORM_START);
        eventKeyList.add(SDK_REGISTER_NEW_ACCOUNT_ON_PLATFORM_SUCCESS);
        eventKeyList.add(SDK_LOGIN_FROM_CACHE_START);
        eventKeyList.add(SDK_LOGIN_FROM_CACHE_SUCCESS);
        eventKeyList.add(SDK_LOGIN_ON_PLATFORM_START);
        eventKeyList.add(SDK_LOGIN_ON_PLATFORM_SUCCESS);
        eventKeyList.add(SDK_REGISTER_ON_PLATFORM_SUCCESS);
        eventKeyList.add(SDK_INITIATED_CHECK_OUT);
        eventKeyList.add(SDK_PLATFORM_INFO_SUCCESS);
        eventKeyList.add(SDK_PURCHASE);
        eventKeyList.add(SDK_INIT_START);
        eventKeyList.add(SDK_GOOGLE_AUTH_START);
        eventKeyList.add(SDK_GOOGLE_AUTH_SUCCESS);
        eventKeyList.add(SDK_GOOGLE_AUTH_FAIL);
        eventKeyList.add(SDK_FACEBOOK_AUTH_START);
        eventKeyList.add(SDK_FACEBOOK_AUTH_SUCCESS);
    }

    /**
     * Global sink switches, all true by default, so every sink receives logEvent traffic until
     * initEventEnable is called.
     */
    public static boolean isAFeventEnable = true;
    public static boolean isFBeventEnable = true;
    public static boolean isFireBeventEnable = true;
    public static boolean isPfBeventEnable = true;
    public static boolean isTenjineventEnable = true;

    /**
     * Parameter order matters: the fifth flag controls the Tenjin sink,
     * and isPfEventEnale gates platform reporting. None of the flags affect the fixed event
     * methods below, which always call every SDK. The flags are plain statics with no
     * synchronization, so they should be set before events are logged from other threads.
     */
    public static void initEventEnable(boolean isAFEventEnable, boolean isFBEventEnable, boolean isFirebaseEventEnable, boolean isPfEventEnale, boolean isTenjinEventEnable) {
        isAFeventEnable = isAFEventEnable;
        isFBeventEnable = isFBEventEnable;
        isFireBeventEnable = isFirebaseEventEnable;
        isPfBeventEnable = isPfEventEnale;
        isTenjineventEnable = isTenjinEventEnable;
    }

    /**
     * Unlike the later methods, this one calls AppsFlyer before Facebook. There is no try/catch,
     * so an exception from one sink skips every sink after it.
     */
    public static void eventAppLaunch() {
        MsgLoger.e(TAG, "event_app_launch");
        AppflyerAppEvents.getInstances().logEventAppLaunch();
        FacebookAppEvents.getInstances().logEventAppLaunch();
        FirebaseAnalyticsEvents.getInstance().logEventAppLaunch();
        // The platform report carries only the event name and the "sdk_track" category; the map is
        // empty.
        ReportDataEvents.getInstances().ReportDataEvents(SDK_APP_LAUNCH, "sdk_track", new HashMap<String, Object>());
        TenjinEvent.logEventAppLaunch();
    }

    public static void eventAppInstall() {
        // Expands to {'type':'act','action':'install','needUid':'1','isAd':false,'isPf':true}. The
        // org.json parser accepts single-quoted strings, and the unquoted false/true are real
        // booleans for getBoolean. With no eventKey, logEvent keeps "" as the key, which
        // isKeyExist does not block. isAd false skips all four ad sinks. If isPfBeventEnable is
        // on, only ReportDataEvents receives it, with params type, action and needUid.
        String eventData = String.format("{'type':'%s','action':'%s','needUid':'%s','%s':%s,'%s':%s}","act", "install","1",FGAppEvent.ISADEVENTENABLE, "false", FGAppEvent.ISPLATFORMEVENTENABLE,"true");
        logEvent(eventData);
    }

    /**
     * eventData goes unchanged to each third-party sink. The platform report gets an empty map, so
     * none of eventData reaches it.
     */
    public static void eventLoginFromCacheStart(String eventData) {
        MsgLoger.e(TAG, "event_login_from_cache_start");
        FacebookAppEvents.getInstances().eventLoginFromCacheStart(eventData);
        AppflyerAppEvents.getInstances().eventLoginFromCacheStart(eventData);
        FirebaseAnalyticsEvents.getInstance().eventLoginFromCacheStart(eventData);
        ReportDataEvents.getInstances().ReportDataEvents(SDK_LOGIN_FROM_CACHE_START, "sdk_track", new HashMap<String, Object>());
        TenjinEvent.eventLoginFromCacheStart(eventData);
    }

    public static void eventPlatformLoginStart(String eventData) {
        MsgLoger.e(TAG, "event_login_on_platform_start");
        FacebookAppEvents.getInstances().logEvenPlatformLoginStart(eventData);
        AppflyerAppEvents.getInstances().logEvenPlatformLoginStart(eventData);
        FirebaseAnalyticsEvents.getInstance().logEvenPlatformLoginStart(eventData);
        ReportDataEvents.getInstances().ReportDataEvents(SDK_LOGIN_ON_PLATFORM_START, "sdk_track", new HashMap<String, Object>());
        TenjinEvent.logEvenPlatformLoginStart(eventData);
    }

    public static void eventPlatformLoginsuccess(String eventData) {
        MsgLoger.e(TAG, "event_login_on_platform_success");
        FacebookAppEvents.getInstances().logEvenPlatformLoginSuccess(eventData);
        AppflyerAppEvents.getInstances().logEvenPlatformLoginSuccess(eventData);
        FirebaseAnalyticsEvents.getInstance().logEvenPlatformLoginSuccess(eventData);
        ReportDataEvents.getInstances().ReportDataEvents(SDK_LOGIN_ON_PLATFORM_SUCCESS, "sdk_track", new HashMap<String, Object>());
        TenjinEvent.logEvenPlatformLoginSuccess(eventData);
    }

    public static void eventPlatformRegisterSuccess(String eventData) {
        MsgLoger.e(TAG, "event_register_on_platform_success");
        FacebookAppEvents.getInstances().logEvenPlatformRegisterSuccess(eventData);
        AppflyerAppEvents.getInstances().logEvenPlatformRegisterSuccess(eventData);
        FirebaseAnalyticsEvents.getInstance().logEvenPlatformRegisterSuccess(eventData);
        ReportDataEvents.getInstances().ReportDataEvents(SDK_REGISTER_ON_PLATFORM_SUCCESS, "sdk_track", new HashMap<String, Object>());
        TenjinEvent.logEvenPlatformRegisterSuccess(eventData);
    }

    public static void platformInfoSuccess(String platformInfo) {
        // platformInfo is logged here and handed to the four third-party sinks. The event map
        // stays empty, so the platform report does not include it.
        MsgLoger.e(TAG, "event_platform_info_success " + platformInfo);
        HashMap<String, Object> event = new HashMap<String, Object>();

        AppflyerAppEvents.getInstances().logEvenPlatformInfoSuccess(platformInfo);
        FacebookAppEvents.getInstances().logEvenPlatformInfoSuccess(platformInfo);
        FirebaseAnalyticsEvents.getInstance().logEvenPlatformInfoSuccess(platformInfo);
        // Uses the "client_track" category, unlike the other SDK_ events, which use "sdk_track".
        ReportDataEvents.getInstances().ReportDataEvents(SDK_PLATFORM_INFO_SUCCESS, "client_track", event);
        TenjinEvent.logEvenPlatformInfoSuccess(platformInfo);
    }


    /**
     * The four third-party sinks are called first. The platform map is built afterwards, so the
     * uid is whatever UTokenStorage.getOpenId returns at that moment.
     */
    public static void eventNameInitialtedCheckout(String order, String contentType, String contentId) {
        MsgLoger.e(TAG, "event_initiated_check_out");
        FacebookAppEvents.getInstances().logEventNameInitialtedCheckout(order, contentType, contentId);
        AppflyerAppEvents.getInstances().logEventCheckOutInitial(order, contentType, contentId);
        FirebaseAnalyticsEvents.getInstance().logEventCheckOutInitial(order, contentType, contentId);
        TenjinEvent.logEventCheckOutInitial(order, contentType, contentId);
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("content_type", contentType);
        event.put("content_id", contentId);
        event.put("order", order);
        // The uid and sdk_version are added only to the platform payload; the third-party sinks
        // get just order, contentType and contentId.
        event.put("uid", UTokenStorage.getOpenId());
        event.put("sdk_version", Constant.SDK_VERSION);

        ReportDataEvents.getInstances().ReportDataEvents(SDK_INITIATED_CHECK_OUT, "sdk_track", event);
    }

    /**
     * Same order as checkout: third-party sinks first, then the platform report with uid and SDK
     * version appended.
     */
    public static void eventPurchased(String currency, String contentType, String contentId, double price, String order) {
        MsgLoger.e(TAG, "event_Purchased");
        FacebookAppEvents.getInstances().logEventPurchased(currency, contentType, contentId, price, order);
        AppflyerAppEvents.getInstances().logEventPurchased(currency, contentType, contentId, price, order);
        FirebaseAnalyticsEvents.getInstance().logEventPurchased(currency, contentType, contentId, price, order);
        TenjinEvent.logEventPurchased(currency, contentType, contentId, price, order);
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("currency", currency);
        event.put("content_type", contentType);
        event.put("content_id", contentId);
        // Stored as a boxed Double because the map's value type is Object.
        event.put("price", price);
        event.put("order", order);
        event.put("uid", UTokenStorage.getOpenId());
        event.put("sdk_version", Constant.SDK_VERSION);
        ReportDataEvents.getInstances().ReportDataEvents(SDK_PURCHASE, "sdk_track", event);
    }

    public static void eventActivatedApp(String description) {
        MsgLoger.e(TAG, "event_ActivatedApp");
        FacebookAppEvents.getInstances().logEventActivatedApp();
        AppflyerAppEvents.getInstances().logEventActivatedApp(description);
        FirebaseAnalyticsEvents.getInstance().logEventActivatedApp();
        // "ActivatedApp" is a literal name that is not in eventKeyList.
        ReportDataEvents.getInstances().ReportDataEvents("ActivatedApp", "sdk_track", new HashMap<String, Object>());
        TenjinEvent.logEventActivatedApp();
    }

    /**
     * Linear scan using case-sensitive equals. A null or empty key returns false, so events
     * without an eventKey are never blocked. Package-private, so it is reachable only from this
     * package.
     */
    static boolean isKeyExist(String eventKey) {
        boolean isExist = false;
        if (eventKeyList != null && !TextUtils.isEmpty(eventKey)) {
            for (int i = 0; i < eventKeyList.size(); i++) {
                if (eventKey.equals(eventKeyList.get(i))) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Parses eventData as a JSON object, separates the control fields from the payload, then
     * dispatches. Any exception during parsing or dispatch is caught below, so callers never see a
     * failure.
     */
    public static void logEvent(String eventData) {
        try {
            MsgLoger.d(TAG, eventData);
            // Raw Map whose values are always Strings. Each payload field is stringified, so
            // {"eventKey":"level_achieve","level":5} yields params {level:"5"}.
            Map params = new HashMap<String, String>();
            JSONObject eventJson = new JSONObject(eventData);
            Iterator<String> keys = eventJson.keys();
            String eventKey = "";
            boolean isAdEnable = true;
            boolean isPfEnable = true;
            while (keys.hasNext()) {
                String key = keys.next();
                if (EVENTKEY.equals(key)) {
                    // A non-string eventKey, such as a number, throws ClassCastException here. The
                    // catch then drops the whole event before any sink is called.
                    eventKey = (String) eventJson.get(key);
                } else if (ISADEVENTENABLE.equals(key)) {
                    // getBoolean accepts JSON booleans or the strings "true"/"false". Any other
                    // value throws, and the event is dropped entirely.
                    isAdEnable = eventJson.getBoolean(key);

                } else if (ISPLATFORMEVENTENABLE.equals(key)) {
                    isPfEnable = eventJson.getBoolean(key);
                } else {
                    // Nested objects and arrays are flattened to their JSON text, and a JSON null
                    // becomes the string "null".
                    params.put(key, eventJson.get(key) + "");
                }
            }
            MsgLoger.e(TAG, "game send event the logEvent is " + eventKey);
            // Reserved SDK keys are refused outright, so neither the ad sinks nor the platform
            // reporter receives them.
            if (!isKeyExist(eventKey)) {
                // A third-party sink fires only when the event's isAd flag and that sink's global
                // switch are both true.
                if (isAdEnable) {
                    if (isAFeventEnable) {
                        AppflyerAppEvents.getInstances().logEven(eventKey, params);
                    }
                    if (isFBeventEnable) {
                        FacebookAppEvents.getInstances().logEven(eventKey, params);
                    }

                    if (isFireBeventEnable) {
                        FirebaseAnalyticsEvents.getInstance().logEven(eventKey, params);
                    }

                    if (isTenjineventEnable) {
                        TenjinEvent.logEven(eventKey, params);
                    }
                }

                // Independent of isAd: an event with isAd false can still reach the platform
                // reporter, as eventAppInstall relies on.
                if (isPfBeventEnable && isPfEnable) {
                    ReportDataEvents.getInstances().ReportDataEvents(eventKey, "client_track", params);
                }
            } else {
                MsgLoger.e(TAG, "the logEvent key " + eventKey + " is already exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MsgLoger.e(TAG, "the logEvent key rever data exception");
        }
    }

    /**
     * Maps the login response onto a LoginResult and reserializes it as the "data" field. It then
     * sends it through logEvent with isAd false and isPf true, so only the platform reporter
     * receives it, and only while isPfBeventEnable is on.
     */
    public static void logUploadLoginInfo(JSONObject loginInfo) {
        try {
            LoginResult result = ResponseParser.<LoginResult>json2Oject(new LoginResult(), loginInfo);
            JSONObject event = new JSONObject();
            event.put("eventKey", "login_callback_info");
            event.put("isAd", false);
            event.put("isPf", true);
            // logEvent stringifies this field, so the platform receives the login data as one JSON
            // text value under "data".
            event.put("data", JsonUtil.objetcToJson(result));
            MsgLoger.d(TAG, event.toString());
            // String concatenation calls toString, and logEvent parses the result again. A parse
            // or mapping failure is caught here with no event sent.
            logEvent(event + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends straight to the platform reporter under "sdk_error". It bypasses logEvent, so neither
     * the global switches nor eventKeyList apply; the code is stored under "api".
     */
    public static void logError(String code, String description) {
        final Map<String,Object> map = new HashMap<String,Object>();
        map.put("description", description);
        map.put("api", code);
        ReportDataEvents.getInstances().ReportDataEvents("sdk_error", "sdk_track",map);
    }

    /**
     * Passes the caller's map through as-is under the same "sdk_error" name that logError uses.
     */
    public static void logPayError(Map<String, Object> map) {
        ReportDataEvents.getInstances().ReportDataEvents("sdk_error", "sdk_track",map);
    }

    /**
     * Bypasses the eventKeyList check, so SDK code can report reserved names this way with an
     * empty payload.
     */
    public static void logSDKEvent(String eventName) {
        MsgLoger.e(TAG, "event_" + eventName);
        HashMap<String, Object> event = new HashMap<String, Object>();
        ReportDataEvents.getInstances().ReportDataEvents(eventName, "sdk_track", event);
    }

    /**
     * Reports "register_success" to the platform, not SDK_REGISTER_ON_PLATFORM_SUCCESS, with an
     * empty map; description goes only to the third-party sinks.
     */
    public static void eventCompletedRegisterSuccess(String description){
        MsgLoger.e(TAG, "eventCompletedRegisterSuccess");
        FacebookAppEvents.getInstances().eventCompletedRegistration(description);
        AppflyerAppEvents.getInstances().eventCompletedRegistration(description);
        FirebaseAnalyticsEvents.getInstance().eventCompletedRegistration(description);
        ReportDataEvents.getInstances().ReportDataEvents("register_success", "sdk_track", new HashMap<String, Object>());
        TenjinEvent.eventCompletedRegistration(description);
    }

    /**
     * From here on, each method pairs one sink method per SDK (the names differ between SDKs) with
     * a literal "client_track" platform report and an empty map.
     */
    public static void eventCompletedTutorial(){
        MsgLoger.e(TAG, "eventCompletedTutorial");
        FacebookAppEvents.getInstances().logEventCompletedTutorial();
        AppflyerAppEvents.getInstances().logEventTutorialComplete();
        FirebaseAnalyticsEvents.getInstance().logEventTutorialComplete();
        ReportDataEvents.getInstances().ReportDataEvents("CompletedTutorial", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventTutorialComplete();
    }

    /**
     * level reaches the four third-party sinks but not the platform report, whose map is empty.
     */
    public static void eventAchievedLevel(int level){
        MsgLoger.e(TAG, "eventAchievedLevel");
        FacebookAppEvents.getInstances().logEventAchievedLevel(level);
        AppflyerAppEvents.getInstances().logEventLevelAchieved(level);
        FirebaseAnalyticsEvents.getInstance().logEventLevelAchieved(level);
        ReportDataEvents.getInstances().ReportDataEvents("AchievedLevel", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventLevelAchieved(level);
    }

    /**
     * description is forwarded to the third-party sinks only; the platform gets the bare event
     * name.
     */
    public static void eventUnlockedAchievement(String description){
        MsgLoger.e(TAG, "eventUnlockedAchievement");
        FacebookAppEvents.getInstances().logEventUnlockedAchievement(description);
        AppflyerAppEvents.getInstances().logEventAchievementUnlocked(description);
        FirebaseAnalyticsEvents.getInstance().logEventAchievementUnlocked(description);
        ReportDataEvents.getInstances().ReportDataEvents("UnlockedAchievement", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventAchievementUnlocked(description);
    }

    public static void eventCreateNickNameSuc() {
        MsgLoger.e(TAG, "eventCreateNickNameSuc");
        FacebookAppEvents.getInstances().logEventCreateNickNameSuc();
        AppflyerAppEvents.getInstances().logEventCreateNickNameSuc();
        FirebaseAnalyticsEvents.getInstance().logEventCreateNickNameSuc();
        ReportDataEvents.getInstances().ReportDataEvents("CreateNickNameSuc", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventCreateNickNameSuc();
    }

    public static void logEventSkipSecene() {
        MsgLoger.e(TAG, "logEventSkipSecene");
        FacebookAppEvents.getInstances().logEventSkipSecene();
        AppflyerAppEvents.getInstances().logEventSkipSecene();
        FirebaseAnalyticsEvents.getInstance().logEventSkipSecene();
        ReportDataEvents.getInstances().ReportDataEvents("SkipSecene", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventSkipSecene();
    }

    public static void logEventLetsgoClicked() {
        MsgLoger.e(TAG, "logEventLetsgoClicked");
        FacebookAppEvents.getInstances().logEventLetsgoClicked();
        AppflyerAppEvents.getInstances().logEventLetsgoClicked();
        FirebaseAnalyticsEvents.getInstance().logEventLetsgoClicked();
        ReportDataEvents.getInstances().ReportDataEvents("LetsgoClicked", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventLetsgoClicked();
    }

    public static void logEventCreateNickNameRamdom() {
        MsgLoger.e(TAG, "logEventCreateNickNameRamdom");
        FacebookAppEvents.getInstances().logEventCreateNickNameRamdom();
        AppflyerAppEvents.getInstances().logEventCreateNickNameRamdom();
        FirebaseAnalyticsEvents.getInstance().logEventCreateNickNameRamdom();
        ReportDataEvents.getInstances().ReportDataEvents("CreateNickNameRamdom", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventCreateNickNameRamdom();
    }

    public static void logEventFirstDialog() {
        MsgLoger.e(TAG, "logEventFirstDialog");
        FacebookAppEvents.getInstances().logEventFirstDialog();
        AppflyerAppEvents.getInstances().logEventFirstDialog();
        FirebaseAnalyticsEvents.getInstance().logEventFirstDialog();
        ReportDataEvents.getInstances().ReportDataEvents("FirstDialog", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventFirstDialog();
    }

    public static void logEventServeCustomer() {
        MsgLoger.e(TAG, "logEventServeCustomer");
        FacebookAppEvents.getInstances().logEventServeCustomer();
        AppflyerAppEvents.getInstances().logEventServeCustomer();
        FirebaseAnalyticsEvents.getInstance().logEventServeCustomer();
        ReportDataEvents.getInstances().ReportDataEvents("ServeCustomer", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventServeCustomer();
    }

    public static void logEventConfirmChoice() {
        MsgLoger.e(TAG, "logEventConfirmChoice");
        FacebookAppEvents.getInstances().logEventConfirmChoice();
        AppflyerAppEvents.getInstances().logEventConfirmChoice();
        FirebaseAnalyticsEvents.getInstance().logEventConfirmChoice();
        ReportDataEvents.getInstances().ReportDataEvents("ConfirmChoice", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventConfirmChoice();
    }

    public static void logEventapToMall() {
        MsgLoger.e(TAG, "logEventapToMall");
        FacebookAppEvents.getInstances().logEventapToMall();
        AppflyerAppEvents.getInstances().logEventapToMall();
        FirebaseAnalyticsEvents.getInstance().logEventapToMall();
        ReportDataEvents.getInstances().ReportDataEvents("tapToMall", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEventapToMall();
    }

    public static void logEvenTapToContinue() {
        MsgLoger.e(TAG, "logEvenTapToContinue");
        FacebookAppEvents.getInstances().logEvenTapToContinue();
        AppflyerAppEvents.getInstances().logEvenTapToContinue();
        FirebaseAnalyticsEvents.getInstance().logEvenTapToContinue();
        ReportDataEvents.getInstances().ReportDataEvents("TapToContinue", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenTapToContinue();
    }

    public static void logEvenTapToPay() {
        MsgLoger.e(TAG, "logEvenTapToPay");
        FacebookAppEvents.getInstances().logEvenTapToPay();
        AppflyerAppEvents.getInstances().logEvenTapToPay();
        FirebaseAnalyticsEvents.getInstance().logEvenTapToPay();
        ReportDataEvents.getInstances().ReportDataEvents("TapToPay", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenTapToPay();
    }

    public static void logEvenBackToBoutiqueAndServeCustomer() {
        MsgLoger.e(TAG, "logEvenBackToBoutiqueAndServeCustomer");
        FacebookAppEvents.getInstances().logEvenBackToBoutiqueAndServeCustomer();
        AppflyerAppEvents.getInstances().logEvenBackToBoutiqueAndServeCustomer();
        FirebaseAnalyticsEvents.getInstance().logEvenBackToBoutiqueAndServeCustomer();
        ReportDataEvents.getInstances().ReportDataEvents("BackToBoutiqueAndServeCustomer", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenBackToBoutiqueAndServeCustomer();
    }

    public static void logEvenChapterAchieved() {
        MsgLoger.e(TAG, "logEvenChapterAchieved");
        FacebookAppEvents.getInstances().logEvenChapterAchieved();
        AppflyerAppEvents.getInstances().logEvenChapterAchieved();
        FirebaseAnalyticsEvents.getInstance().logEvenChapterAchieved();
        ReportDataEvents.getInstances().ReportDataEvents("ChapterAchieved", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenChapterAchieved();
    }

    public static void logEvenBacktoboutique() {
        MsgLoger.e(TAG, "logEvenBacktoboutique");
        FacebookAppEvents.getInstances().logEvenBacktoboutique();
        AppflyerAppEvents.getInstances().logEvenBacktoboutique();
        FirebaseAnalyticsEvents.getInstance().logEvenBacktoboutique();
        ReportDataEvents.getInstances().ReportDataEvents("Backtoboutique", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenBacktoboutique();
    }

    /**
     * The caller's map goes only to AppsFlyer and Tenjin. The Facebook and Firebase calls take no
     * arguments, and the platform report gets an empty map.
     */
    public static void logEvenNoADPurchased(Map map) {
        MsgLoger.e(TAG, "logEvenNoADPurchased");
        FacebookAppEvents.getInstances().logEvenNoADPurchased();
        AppflyerAppEvents.getInstances().logEvenNoADPurchased(map);
        FirebaseAnalyticsEvents.getInstance().logEvenNoADPurchased();
        ReportDataEvents.getInstances().ReportDataEvents("NoADPurchased", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenNoADPurchased(map);
    }

    /**
     * Same split as logEvenNoADPurchased: map to AppsFlyer and Tenjin only, empty payload for the
     * platform.
     */
    public static void logEvenStartAD(Map map) {
        MsgLoger.e(TAG, "logEvenStartAD");
        FacebookAppEvents.getInstances().logEvenStartAD();
        AppflyerAppEvents.getInstances().logEvenStartAD(map);
        FirebaseAnalyticsEvents.getInstance().logEvenStartAD();
        ReportDataEvents.getInstances().ReportDataEvents("StartAD", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenStartAD(map);
    }

    /**
     * Same split: the map reaches only AppsFlyer and Tenjin.
     */
    public static void logEvenCutUpAD(Map map) {
        MsgLoger.e(TAG, "logEvenCutUpAD");
        FacebookAppEvents.getInstances().logEvenCutUpAD();
        AppflyerAppEvents.getInstances().logEvenCutUpAD(map);
        FirebaseAnalyticsEvents.getInstance().logEvenCutUpAD();
        ReportDataEvents.getInstances().ReportDataEvents("CutUpAD", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenCutUpAD(map);
    }

    /**
     * Same split: the map reaches only AppsFlyer and Tenjin.
     */
    public static void logEvenTapAD(Map map) {
        MsgLoger.e(TAG, "logEvenTapAD");
        FacebookAppEvents.getInstances().logEvenTapAD();
        AppflyerAppEvents.getInstances().logEvenTapAD(map);
        FirebaseAnalyticsEvents.getInstance().logEvenTapAD();
        ReportDataEvents.getInstances().ReportDataEvents("TapAD", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenTapAD(map);
    }

    /**
     * Same split: the map reaches only AppsFlyer and Tenjin, and the platform report has an empty
     * payload.
     */
    public static void logEvenRewardFromAD(Map map) {
        MsgLoger.e(TAG, "logEvenRewardFromAD");
        FacebookAppEvents.getInstances().logEvenRewardFromAD();
        AppflyerAppEvents.getInstances().logEvenRewardFromAD(map);
        FirebaseAnalyticsEvents.getInstance().logEvenRewardFromAD();
        ReportDataEvents.getInstances().ReportDataEvents("RewardFromAD", "client_track", new HashMap<String, Object>());
        TenjinEvent.logEvenRewardFromAD(map);
    }
}
