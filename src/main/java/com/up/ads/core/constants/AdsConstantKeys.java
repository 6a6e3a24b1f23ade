/*
 * Collects the base SDK's shared strings in one class that cannot be instantiated: stored and
 * report keys, the common parameters added to every event report, the fields of the A/B config and
 * bidding requests and their answers, a cache file name, and URL path pieces. A reflective check,
 * isTableValid, walks a class's public static String fields and fails on the first null or empty
 * one, so a table can be checked before it is used.
 */
package com.up.ads.core.constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The base SDK's string table: request and response keys, URL pieces, stored keys. */
public final class AdsConstantKeys {
    public static final String SDK_VERSION = "3008";
    public static final String URL_ENCODING = "UTF-8";

    // stored keys and report keys
    public static final String KEY_ACCESS_PRIVACY_INFO_STATUS = "key_access_privacy_info_status";
    public static final String GDPR_REQUIRED = "key_gdpr_required";
    public static final String KEY_SDK_VERSION = "__sdk_ver";
    public static final String KEY_REASON = "__reason";
    public static final String KEY_BODY_PREVIEW = "__body";
    public static final String KEY_BODY_LENGTH = "__body_len";

    // common and extra parameters of every request
    public static final String KEY_DEVICE_ID = "__device_id";
    /**
     * ReportManager.init fills this key and __app_token from the app's string resources ads_app_id
     * and ads_app_token, or with an empty string when a resource is missing.
     */
    public static final String KEY_APP_ID = "__app_id";
    public static final String KEY_APP_TOKEN = "__app_token";
    /**
     * Holds the advertising id, which AdsContextInit.getAdId gives as the device id; this key and
     * __device_id are removed from reports once onPrivacyDefined has been called.
     */
    public static final String KEY_COMMON_ID = "__common_id";
    /**
     * ReportManager.init puts the package name under this key and the app version under the next
     * one.
     */
    public static final String KEY_EXTRA_1 = "__pkg";
    public static final String KEY_EXTRA_1_ALT = "__app_ver";

    // A/B config request fields
    public static final String KEY_PACKAGE = "pkg";
    public static final String KEY_APP_VERSION = "app_ver";
    public static final String KEY_OS_VERSION = "os_ver";
    public static final String KEY_APP_KEY = "account";
    public static final String KEY_TRACKABLE = "trackable";
    public static final String KEY_PLATFORM_CODE = "ver_code";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_LANG = "lang";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_ADID = "adid";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_JSON = "json";
    public static final String KEY_OPEN_PARAM = "open_param";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_TESTS = "tests";

    // bidding request fields
    public static final String KEY_CONFIG_VER = "config_ver";
    public static final String KEY_CONFIG_NAME = "config_name";
    public static final String KEY_BID_TYPE = "bid_type";
    public static final String KEY_BID_FORMAT = "bid_format";

    // response fields
    public static final String RESULT_CODE = "code";
    public static final String KEY_DATA = "data";
    public static final String KEY_RESULT_DATA = "result";
    public static final String KEY_RANK = "rank";

    /** The file that keeps the last config answer, still encoded. */
    public static final String CACHE_FILE = "up_ads_config.dat";
    /** A probe answer starting with this is a block page: the device is in the domestic zone. */
    public static final String HTML_PREFIX = "<html";

    // URL pieces
    public static final String URL_SEP_2 = "/";
    public static final String PATH_CONFIG = "/config/";
    public static final String PATH_STATUS = "/status/";
    /**
     * ReportManager posts each report to the report host followed by this path.
     */
    public static final String PATH_EVENTS = "/events";
    public static final String PATH_USER = "/u/";
    public static final String PATH_SEP_USER = "/v/";
    public static final String PATH_PRODUCT = "/p/";
    public static final String PATH_CB_SEP = "/cb/";
    public static final String PATH_CB_ARG = "/arg/";

    private AdsConstantKeys() {
    }

    /** True when no string of the table is empty. */
    public static boolean isStringTableValid() {
        return isTableValid(AdsConstantKeys.class);
    }

    public static boolean isTableValid(Class<?> table) {
        try {
            // getFields gives only public fields, inherited ones included, so non-public strings
            // are never checked.
            for (Field field : table.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    Object value = field.get(null);
                    // Example: a table whose only String is "" yields false at that field;
                    // non-String and non-static fields are skipped, since get(null) reads only
                    // static values.
                    if (value == null || value.toString().isEmpty()) return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            // A field that cannot be read counts as an invalid table.
            return false;
        }
    }
}
