/*
 * Forwards game, account, ad and purchase milestones to the Tenjin SDK through static methods that
 * share the single sTenjin field. Each method that sends anything first checks that sTenjin is
 * set, so calls made before it is assigned are silently dropped. Most methods send a fixed event
 * name and ignore their arguments. logEventPurchased records a transaction instead, and logEven
 * uses its action argument as the event name.
 */
package com.cyvonor.mutantbox.events;

import com.tenjin.android.TenjinSDK;

import java.util.Map;

public class TenjinEvent {
    /**
     * Public and static, so one SDK instance serves every caller; this class never assigns it, and
     * it stays null until code outside this class does.
     */
    public static TenjinSDK sTenjin = null;


    public static void logEventAppLaunch(){
        if (sTenjin != null){
            sTenjin.eventWithName("app_launch");
        }
    }

    /**
     * The info argument is not forwarded; only the fixed event name is sent.
     */
    public static void logEvenPlatformInfoSuccess(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("platform_info_success");
        }
    }

    public static void logEventStartedRegister(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("register_new_account_on_platform_start");
        }
    }

    public static void logEventRegister(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("register_new_account_on_platform_success");
        }
    }

    public static void logEventLogin(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("login");
        }
    }

    public static void eventLoginFromCacheStart(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("login_from_cache_start");
        }
    }

    public static void logEvenPlatformLoginStart(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("login_on_platform_start");
        }
    }

    public static void logEvenPlatformLoginSuccess(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("login_on_platform_success");
        }
    }

    public static void eventCompletedRegistration(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("complete_registration");
        }
    }
    public static void logEvenPlatformRegisterSuccess(String info){
        if (sTenjin != null){
            sTenjin.eventWithName("register_on_platform_success");
        }
    }

    public static void logEventTutorialComplete(){
        if (sTenjin != null){
            sTenjin.eventWithName("complete_tutorial");
        }
    }

    /**
     * The level is not sent, so every level produces the same "achieved_level" event and reports
     * cannot tell levels apart from this call.
     */
    public static void logEventLevelAchieved(int level){
        if (sTenjin != null){
            sTenjin.eventWithName("achieved_level");
        }
    }

    public static void logEventAchievementUnlocked(String unlockAchievement){
        if (sTenjin != null){
            sTenjin.eventWithName("unlock_achievement");
        }
    }

    public static void logEventInvited(String invited){

    }

    public static void logEventShared(String shared){
        if (sTenjin != null){
            sTenjin.eventWithName("shared");
        }
    }

    public static void logEventRated(String rated){
        if (sTenjin != null){
            sTenjin.eventWithName("rate");
        }
    }

    public static void logEventActivatedApp(){

    }

    /**
     * order, contentType and contentId are dropped; only the fixed name reaches the SDK.
     */
    public static void logEventCheckOutInitial(String order, String contentType, String contentId){
        if (sTenjin != null){
            sTenjin.eventWithName("initiated_check_out");
        }
    }

    /**
     * Reported as a single unit: contentId is the product name, currency the currency and price
     * the unit price. contentType and order are not used.
     */
    public static void logEventPurchased(String currency, String contentType, String contentId, double price, String order){
        if (sTenjin != null){
            sTenjin.transaction(contentId, currency, 1, price);
        }
    }

    /**
     * action becomes the event name and param is not forwarded; for example logEven("x", m) sends
     * just "x".
     */
    public static void logEven(String action, Map param){
        if (sTenjin != null){
            sTenjin.eventWithName(action);
        }
    }

    public static void logEventCreateNickNameSuc(){
        if (sTenjin != null){
            sTenjin.eventWithName("create_nickname_success");
        }
    }

    public static void logEventSkipSecene(){
        if (sTenjin != null){
            sTenjin.eventWithName("skip_button_clicked");
        }
    }

    public static void logEventLetsgoClicked(){
        if (sTenjin != null){
            sTenjin.eventWithName("letsgo_button_not_clicked");
        }
    }

    /**
     * Sends the same name as logEventCreateNickNameSuc, so the two calls look identical in
     * reports.
     */
    public static void logEventCreateNickNameRamdom(){
        if (sTenjin != null){
            sTenjin.eventWithName("create_nickname_success");
        }
    }

    public static void logEventFirstDialog(){
        if (sTenjin != null){
            sTenjin.eventWithName("first_dialog");
        }
    }

    public static void logEventServeCustomer(){
        if (sTenjin != null){
            sTenjin.eventWithName("serve_customer");
        }
    }

    public static void logEventConfirmChoice(){
        if (sTenjin != null){
            sTenjin.eventWithName("confirm_choice");
        }
    }

    public static void logEventapToMall(){
        if (sTenjin != null){
            sTenjin.eventWithName("tap_to_mall");
        }
    }

    public static void logEvenTapToContinue(){
        if (sTenjin != null){
            sTenjin.eventWithName("tap_to_continue");
        }
    }

    public static void logEvenTapToPay(){
        if (sTenjin != null){
            sTenjin.eventWithName("tap_to_pay");
        }
    }

    public static void logEvenBackToBoutiqueAndServeCustomer(){
        if (sTenjin != null){
            sTenjin.eventWithName("boutique_serve_customer");
        }
    }

    public static void logEvenChapterAchieved(){
        if (sTenjin != null){
            sTenjin.eventWithName("chapter_achieved");
        }
    }

    public static void logEvenBacktoboutique(){
        if (sTenjin != null){
            sTenjin.eventWithName("back_to_boutique");
        }
    }

    /**
     * The info map is not forwarded, here and in the other ad methods below; each sends only its
     * fixed name.
     */
    public static void logEvenNoADPurchased(Map info){
        if (sTenjin != null){
            sTenjin.eventWithName("no_ad_purchased");
        }
    }

    public static void logEvenStartAD(Map info){
        if (sTenjin != null){
            sTenjin.eventWithName("start_ad");
        }
    }

    public static void logEvenCutUpAD(Map info){
        if (sTenjin != null){
            sTenjin.eventWithName("cut_Up_ad");
        }
    }

    public static void logEvenTapAD(Map info){
        if (sTenjin != null){
            sTenjin.eventWithName("tap_ad");
        }
    }

    public static void logEvenRewardFromAD(Map info){
        if (sTenjin != null){
            sTenjin.eventWithName("reward_from_ad");
        }
    }

}
