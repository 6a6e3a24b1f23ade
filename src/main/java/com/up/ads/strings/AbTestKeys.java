/*
 * Holds the SDK's fixed strings as public static final constants. They cover event codes and
 * messages raised toward the game, report event names and parameter keys, debug texts, placement
 * names, preference keys, download names, and fully qualified class names that are checked to see
 * which ad SDKs are in the app. All fields are compile-time String constants, so Java copies their
 * values into each class that reads them, and a changed value only takes effect where those
 * callers are recompiled. The private constructor keeps the class from being instantiated, and
 * isStringTableValid is its only method.
 */
package com.up.ads.strings;

import com.up.ads.core.constants.AdsConstantKeys;

/** The ads SDK's string table: event codes, report keys, placements, stored keys, SDK class names. */
public final class AbTestKeys {
    // Events sent to the game (the method of the game's object) and their messages
    public static final String INTERSTITIAL_LOADED = "onInterstitialLoaded";
    /**
     * Codes and messages come in pairs that share a stem, such as INTERSTITIAL_LOADED with
     * INTERSTITIAL_LOADED_MESSAGE. The codes are camel-case, and the messages are lower-case
     * phrases.
     */
    public static final String INTERSTITIAL_LOADED_MESSAGE = "interstitial loaded";
    public static final String INTERSTITIAL_LOAD_FAILED = "onInterstitialLoadFailed";
    public static final String INTERSTITIAL_LOAD_FAILED_MESSAGE = "interstitial load failed";
    /**
     * The WILL_SHOW codes, here and for rewards, have no matching message constant, unlike every
     * other interstitial and reward code.
     */
    public static final String INTERSTITIAL_WILL_SHOW = "onInterstitialWillShow";
    public static final String INTERSTITIAL_DISPLAYED = "onInterstitialDisplayed";
    public static final String INTERSTITIAL_DISPLAYED_MESSAGE = "interstitial displayed";
    public static final String INTERSTITIAL_CLICKED = "onInterstitialClicked";
    public static final String INTERSTITIAL_CLICKED_MESSAGE = "interstitial clicked";
    public static final String INTERSTITIAL_CLOSED = "onInterstitialClosed";
    public static final String INTERSTITIAL_CLOSED_MESSAGE = "interstitial closed";
    public static final String REWARD_LOADED = "onRewardLoaded";
    public static final String REWARD_LOADED_MESSAGE = "reward video loaded";
    public static final String REWARD_LOAD_FAILED = "onRewardLoadFailed";
    public static final String REWARD_LOAD_FAILED_MESSAGE = "reward video load failed";
    public static final String REWARD_WILL_SHOW = "onRewardWillShow";
    public static final String REWARD_DISPLAYED = "onRewardDisplayed";
    public static final String REWARD_DISPLAYED_MESSAGE = "reward video displayed";
    public static final String REWARD_CLICKED = "onRewardClicked";
    public static final String REWARD_CLICKED_MESSAGE = "reward video clicked";
    public static final String REWARD_CLOSED = "onRewardClosed";
    public static final String REWARD_CLOSED_MESSAGE = "reward video closed";
    /**
     * The reward outcome uses two separate codes, given and not given, rather than one code with a
     * flag.
     */
    public static final String REWARD_GIVEN = "onRewardGiven";
    public static final String REWARD_GIVEN_MESSAGE = "reward given";
    public static final String REWARD_NOT_GIVEN = "onRewardNotGiven";
    public static final String REWARD_NOT_GIVEN_MESSAGE = "reward not given";
    public static final String ICON_LOADED = "onIconLoaded";
    /**
     * The icon messages end in a colon and a space, as do the banner remove, loaded and click
     * messages, so other text can follow them. The interstitial and reward messages have no such
     * ending.
     */
    public static final String ICON_LOADED_MESSAGE = "icon loaded: ";
    public static final String ICON_LOAD_FAILED = "onIconLoadFailed";
    public static final String ICON_LOAD_FAILED_MESSAGE = "icon load failed: ";
    public static final String ICON_DISPLAYED = "onIconDisplayed";
    public static final String ICON_DISPLAYED_MESSAGE = "icon displayed: ";
    public static final String ICON_CLICKED = "onIconClicked";
    public static final String ICON_CLICKED_MESSAGE = "icon clicked: ";
    /**
     * Banner constants use CODE and MSG suffixes instead of MESSAGE. Top and bottom banners each
     * have their own hidden and invisible codes, and the two invisible codes have no message.
     */
    public static final String TOP_HIDDEN_CODE = "onBannerTopHidden";
    public static final String TOP_HIDDEN_MSG = "top banner hidden";
    public static final String BOTTOM_HIDDEN_CODE = "onBannerBottomHidden";
    public static final String BOTTOM_HIDDEN_MSG = "bottom banner hidden";
    public static final String TOP_INVISIBLE_CODE = "onBannerTopInvisible";
    public static final String BOTTOM_INVISIBLE_CODE = "onBannerBottomInvisible";
    /**
     * One remove code covers both outcomes, and the success or fail message tells which one
     * happened.
     */
    public static final String REMOVE_CODE = "onBannerRemoved";
    public static final String REMOVE_SUCCESS_MSG = "banner removed: ";
    public static final String REMOVE_FAIL_MSG = "no banner to remove: ";
    public static final String LOADED_CODE = "onBannerLoaded";
    public static final String LOADED_MSG = "banner loaded: ";
    public static final String CLICK_CODE = "onBannerClicked";
    public static final String CLICK_MSG = "banner clicked: ";

    // Report events
    public static final String EVENT_CLICK = "_NEW_CLICK";
    /**
     * Every report event name starts with _NEW_, the same prefix StartupTasks sends for its start
     * event, which is not kept in this table. Pairs that differ only by tense, such as CLICK and
     * CLICKED or CLOSE and CLOSED, are separate values.
     */
    public static final String EVENT_CLICKED = "_NEW_CLICKED";
    public static final String EVENT_CLOSE = "_NEW_CLOSE";
    public static final String EVENT_CLOSED = "_NEW_CLOSED";
    public static final String EVENT_CONFIG_ERROR = "_NEW_CONFIG_ERROR";
    public static final String EVENT_CONFIG_MISSING = "_NEW_CONFIG_MISSING";
    public static final String EVENT_DISPLAYED = "_NEW_DISPLAYED";
    public static final String EVENT_DOWN_START = "_NEW_DOWN_START";
    public static final String EVENT_DOWN_SUCCESS = "_NEW_DOWN_SUCCESS";
    public static final String EVENT_DOWN_FAIL = "_NEW_DOWN_FAIL";
    public static final String EVENT_IS_READY = "_NEW_IS_READY";
    public static final String EVENT_LOAD_START = "_NEW_LOAD_START";
    public static final String EVENT_LOAD_SUCCESS = "_NEW_LOAD_SUCCESS";
    public static final String EVENT_LOAD_FAIL = "_NEW_LOAD_FAIL";
    public static final String EVENT_NO_REWARD = "_NEW_NO_REWARD";
    public static final String EVENT_OPENED = "_NEW_OPENED";
    public static final String EVENT_OPEN_FAIL = "_NEW_OPEN_FAIL";
    public static final String EVENT_REWARD = "_NEW_REWARD";
    public static final String EVENT_REWARD_WITHOUT_SHOW = "_NEW_REWARD_WITHOUT_SHOW";
    public static final String EVENT_SHOW = "_NEW_SHOW";
    public static final String EVENT_SHOW_INFO = "_NEW_SHOW_INFO";
    public static final String EVENT_SHOW_LOAD_INDEX = "_NEW_SHOW_LOAD_INDEX";

    // Report parameter keys and values
    public static final String KEY_AD_ID = "__ad_id";
    /**
     * Every parameter key here begins with two underscores, and so do BID_KEY, TRACKING_KEY and
     * REPORT_TAG further down. The VALUE_ constants are plain words used as values, not as keys.
     */
    public static final String KEY_AD_NAME = "__ad_name";
    public static final String KEY_AD_TYPE = "__ad_type";
    public static final String KEY_AFF_INFO = "__aff_info";
    public static final String KEY_AFF_NAMES = "__aff_names";
    public static final String KEY_CONFIG_MISSING = "__config_missing";
    public static final String KEY_CP_PLACEMENT = "__cp_placement";
    public static final String KEY_ERROR = "__error";
    public static final String KEY_FAIL_CAUSE = "__fail_cause";
    public static final String KEY_LOAD_DURATION = "__load_duration";
    public static final String KEY_LOAD_INDEX = "__load_index";
    public static final String KEY_PLACEMENT = "__placement";
    public static final String KEY_PRICE = "__price";
    public static final String KEY_READY = "__ready";
    public static final String KEY_READY_AFF_NAMES = "__ready_aff_names";
    public static final String KEY_REASON = "__reason";
    public static final String KEY_REQUEST_ID = "__request_id";
    public static final String KEY_SLOT_ID = "__slot_id";
    public static final String KEY_SUCCESS = "__success";
    public static final String KEY_URL = "__url";
    public static final String VALUE_BANNER = "banner";
    public static final String VALUE_OTHER = "other";
    /**
     * VALUE_CONFIG_MISSING and VALUE_CONFIG_NOT_FOUND are separate texts, so each one is reported
     * as itself.
     */
    public static final String VALUE_CONFIG_MISSING = "config_missing";
    public static final String VALUE_CONFIG_NOT_FOUND = "config_not_found";
    public static final String BID_KEY = "__bid";
    public static final String TRACKING_KEY = "__tracking";
    public static final String REPORT_TAG = "__tag";

    // Debug messages and tags
    public static final String MSG_CLICK = "click";
    /**
     * MSG_OPENED and TAG_OPENED hold the same text, and so do MSG_PLAY and AD_PLAY_TAG. Each of
     * these pairs is two fields, so changing one leaves the other unchanged.
     */
    public static final String MSG_CLOSE = "close";
    public static final String MSG_HAS_LISTENER = "has listener";
    public static final String MSG_INIT_ERROR = "init error";
    public static final String MSG_LOADED = "loaded";
    public static final String MSG_LOAD_ERROR = "load error";
    public static final String MSG_LOAD_EXCEPTION = "load exception";
    public static final String MSG_LOAD_START = "load start";
    public static final String MSG_NO_CONFIG = "no config";
    public static final String MSG_NO_REWARD = "no reward";
    public static final String MSG_OPENED = "opened";
    public static final String MSG_OPEN_FAIL = "open fail";
    public static final String MSG_PLAY = "play";
    public static final String MSG_REWARD = "reward";
    public static final String MSG_REWARD_WITHOUT_SHOW = "reward without show";
    public static final String MSG_SHOW = "show";
    /**
     * Tags use an underscore where the message uses a space: TAG_OPEN_FAIL is open_fail while
     * MSG_OPEN_FAIL is open fail. TAG_CLICKED is clicked while MSG_CLICK is click.
     */
    public static final String TAG_CLICKED = "clicked";
    public static final String TAG_OPENED = "opened";
    public static final String TAG_OPEN_FAIL = "open_fail";
    public static final String AD_PLAY_TAG = "play";

    // Placements
    public static final String DEFAULT_PLACEMENT = "default";
    /**
     * Placement names are short lower-case ids. LOCAL_REWARD_VIDEO_PLACEMENT is the reward name
     * with a local_ prefix.
     */
    public static final String FALLBACK_PLACEMENT = "fallback";
    public static final String REWARD_VIDEO_PLACEMENT = "reward";
    public static final String LOCAL_REWARD_VIDEO_PLACEMENT = "local_reward";

    // A/B config: stored keys, report-window keys, response fields
    public static final String ACCOUNT_CONFIG_KEY = "key_ads_abt_account_config";
    /**
     * These stored keys share the key_ads_ prefix used by other preference keys in the SDK, such
     * as the network names list and the per-placement show counts and times. Changing a value here
     * leaves earlier stored data under the old key, where it is no longer read.
     */
    public static final String DEFAULT_CONFIG_KEY = "key_ads_abt_default_config";
    public static final String ABT_KEY_DEFAULT = "key_ads_abt_report_default";
    public static final String ABT_KEY_ACCOUNT = "key_ads_abt_report_account";
    public static final String ABT_KEY_EMPTY = "key_ads_abt_report_empty";
    public static final String ABT_REWARD_ON_CLICK = "reward_on_click";
    /**
     * RESULT_CODE_KEY, DATA_KEY and TTL_KEY are bare field names with no prefix, unlike the stored
     * keys above.
     */
    public static final String RESULT_CODE_KEY = "code";
    public static final String DATA_KEY = "data";
    public static final String TTL_KEY = "ttl";

    // Downloads and files
    public static final String BASE_DIR_NAME = "upads";
    /**
     * Each directory name is a single path segment with no separator in it.
     */
    public static final String UNZIP_DIR_NAME = "config";
    public static final String FILE_DIR_NAME = "files";
    public static final String TEMP_DIR_NAME = "temp";
    public static final String TEMP_FILE_PREFIX = "down_";
    public static final String TEMP_FILE_SUFFIX = ".tmp";
    /**
     * Both scheme prefixes include the two slashes, so a prefix test matches only the full scheme,
     * not a host that begins with http.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    /**
     * PREF_KEY_URL is a preference key even though it sits with the download names, and it shares
     * the key_ads_ prefix.
     */
    public static final String PREF_KEY_URL = "key_ads_config_zip_url";
    /**
     * LAYOUT_TYPE and ID_TYPE match the names of Android's layout and id resource types.
     */
    public static final String LAYOUT_TYPE = "layout";
    public static final String ID_TYPE = "id";
    public static final String NETWORK_WIFI = "wifi";

    // Classes whose presence tells that a network's SDK is in the app
    public static final String ADMOB_CLASS_1 = "com.google.android.gms.ads.MobileAds";
    /**
     * ADMOB_CLASS_1 above is the class that DependencyChecker checks before calling
     * MobileAds.getVersionString. When that class is absent, the AdMob version check passes
     * without reading any version.
     */
    public static final String ADMOB_CLASS_2 = "com.google.android.gms.ads.InterstitialAd";
    public static final String ADMOB_CLASS_3 = "com.google.android.gms.ads.AdRequest";
    public static final String ADMOB_CLASS_4 = "com.google.android.gms.ads.reward.RewardedVideoAd";
    /**
     * ADMOB_NEW_CLASS names RewardedAd in the rewarded package. It is a different class from the
     * RewardedVideoAd in the reward package named by ADMOB_CLASS_4.
     */
    public static final String ADMOB_NEW_CLASS = "com.google.android.gms.ads.rewarded.RewardedAd";
    public static final String FACEBOOK_CORE_CLASS_1 = "com.facebook.ads.AudienceNetworkAds";
    public static final String FACEBOOK_CORE_CLASS_2 = "com.facebook.ads.InterstitialAd";
    public static final String FACEBOOK_CORE_CLASS_3 = "com.facebook.ads.InterstitialAdListener";
    public static final String FACEBOOK_CORE_CLASS_4 = "com.facebook.ads.AdError";
    /**
     * FACEBOOK_CLASS is the base Ad type and is kept apart from the four core classes above.
     */
    public static final String FACEBOOK_CLASS = "com.facebook.ads.Ad";
    /**
     * ExoPlayer is not an ad network. DependencyChecker.isFacebookExoPresent probes this class
     * name.
     */
    public static final String FACEBOOK_EXO_PLAYER_CLASS = "com.google.android.exoplayer2.ExoPlayer";
    public static final String VUNGLE_CLASS = "com.vungle.warren.Vungle";
    /**
     * The Vungle adapter lives in a mediation package separate from the Vungle SDK class above,
     * and VUNGLE_ADAPTER_FILE_NAME below shares its stem.
     */
    public static final String VUNGLE_ADAPTER_CLASS = "com.vungle.mediation.VungleAdapter";
    public static final String ADCOLONY_CLASS = "com.adcolony.sdk.AdColony";
    public static final String UNITY_CLASS = "com.unity3d.ads.UnityAds";
    public static final String APPLOVIN_CLASS = "com.applovin.sdk.AppLovinSdk";
    /**
     * PlayableAds has two public ad classes and two inner ones, and PLAYABLEADS_INNER_CLASS_1 is
     * also the class read for its version.
     */
    public static final String PLAYABLEADS_CLASS_1 = "com.sw.playablead.app.PlayableInterstitialAd";
    public static final String PLAYABLEADS_CLASS_2 = "com.sw.playablead.app.PlayableRewardAd";
    public static final String PLAYABLEADS_INNER_CLASS_1 = "com.sw.playablead.app.PlayableRecommendedAd";
    public static final String PLAYABLEADS_INNER_CLASS_2 = "com.sw.playablead.app.PlayableRecommendedInterstitialAd";
    public static final String CHARTBOOST_CLASS = "com.chartboost.sdk.Chartboost";
    /**
     * The Helium package is separate from the Chartboost SDK package above, so each one is probed
     * on its own.
     */
    public static final String HELIUM_CLASS = "com.chartboost.heliumsdk.HeliumSdk";
    public static final String IRONSOURCE_CLASS = "com.ironsource.mediationsdk.IronSource";
    /**
     * VK is detected through a class in the com.my.target package, and its version class comes
     * from the common package of that same library.
     */
    public static final String VK_CLASS = "com.my.target.ads.InterstitialAd";
    public static final String MAIO_CLASS = "jp.maio.sdk.android.MaioAds";
    public static final String NEND_CLASS = "net.nend.android.NendAdRewardedVideo";
    public static final String AMAZON_CLASS = "com.amazon.device.ads.AdRegistration";

    // Static version fields read by reflection
    public static final String VUNGLE_VERSION_CLASS = "com.vungle.warren.BuildConfig";
    /**
     * Several version entries repeat names from above. APPLOVIN_VERSION_CLASS equals
     * APPLOVIN_CLASS, PLAYABLEADS_VERSION_CLASS equals PLAYABLEADS_INNER_CLASS_1,
     * FACEBOOK_VERSION_CLASS equals FACEBOOK_CORE_CLASS_1, and APPLOVIN_VERSION_FIELD equals
     * VERSION_FIELD. Each pair is two fields, so changing one leaves the other as it was.
     */
    public static final String APPLOVIN_VERSION_CLASS = "com.applovin.sdk.AppLovinSdk";
    public static final String APPLOVIN_VERSION_FIELD = "VERSION";
    public static final String PLAYABLEADS_VERSION_CLASS = "com.sw.playablead.app.PlayableRecommendedAd";
    public static final String FACEBOOK_VERSION_CLASS = "com.facebook.ads.AudienceNetworkAds";
    public static final String VK_VERSION_CLASS = "com.my.target.common.MyTargetVersion";
    /**
     * AppLovin is the only network with its own field-name entry, and VERSION_FIELD holds the same
     * text, VERSION.
     */
    public static final String VERSION_FIELD = "VERSION";

    // Names of the network modules' files
    public static final String ADCOLONY_FILE_NAME = "adcolony";
    /**
     * Most module names are bare lower-case network names. The two entries at the end of the list
     * are file names instead.
     */
    public static final String APPLOVIN_FILE_NAME = "applovin";
    public static final String UNITY_FILE_NAME = "unity";
    public static final String VUNGLE_FILE_NAME = "vungle";
    public static final String CHARTBOOST_FILE_NAME = "chartboost";
    public static final String PLAYABLEADS_FILE_NAME = "playableads";
    public static final String IRONSOURCE_FILE_NAME = "ironsource";
    public static final String VK_FILE_NAME = "vk";
    public static final String MAIO_FILE_NAME = "maio";
    public static final String NEND_FILE_NAME = "nend";
    public static final String AMAZON_FILE_NAME = "amazon";
    /**
     * FACEBOOK_CORE_FILE_NAME and VUNGLE_ADAPTER_FILE_NAME carry a dex_ prefix and the .jar
     * extension, and none of the other module names has either.
     */
    public static final String FACEBOOK_CORE_FILE_NAME = "dex_facebook_core.jar";
    public static final String VUNGLE_ADAPTER_FILE_NAME = "dex_vungle_adapter.jar";

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private AbTestKeys() {
    }

    /** True when no string of the table is empty. */
    public static boolean isStringTableValid() {
        // The class object is passed rather than a list of fields, so adding a constant needs no
        // change to this method.
        return AdsConstantKeys.isTableValid(AbTestKeys.class);
    }
}
