/*
 * Persists a Google Play login result as five Storage entries, each with its own static save/get
 * pair, and nothing is held in memory. isAvailable decides whether a stored session is usable from
 * three of those entries, and clear removes all five. The "sp_gply_" prefix separates these keys
 * from GoogleInfosStorage and from the Facebook and mutantbox login stores, so clearing one store
 * does not touch another.
 */
package com.cyvonor.mutantbox.storage.google;

import android.text.TextUtils;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * googleplay login result storage
 */

public class GPLYloginRespStorage {

    /**
     * Changing a key string here orphans any value already stored under the old string.
     */
    private static String SP_LOGIN_UID_KEY = "sp_gply_login_uid_key";
    private static String SP_LOGIN_TOKEN_KEY = "sp_gply_login_token_key";
    private static String SP_LOGIN_PLATFORM_KEY = "sp_gply_login_platform_key";
    private static String SP_LOGIN_NAME_KEY = "sp_gply_login_name_key";
    private static String SP_LOGIN_BOND_STATUS_KEY = "sp_gply_login_bond_status_key";

    public static void saveUid(String uid) {
        Storage.getInstances().putString(SP_LOGIN_UID_KEY, uid);
    }

    public static String getUid() {
        return Storage.getInstances().getString(SP_LOGIN_UID_KEY);
    }

    public static void saveToken(String token) {
        Storage.getInstances().putString(SP_LOGIN_TOKEN_KEY, token);
    }

    public static String getToken() {
        return Storage.getInstances().getString(SP_LOGIN_TOKEN_KEY);
    }

    public static void savePlatform(String platform) {
        Storage.getInstances().putString(SP_LOGIN_PLATFORM_KEY, platform);
    }

    public static String getPlatform() {
        return Storage.getInstances().getString(SP_LOGIN_PLATFORM_KEY);
    }

    public static void saveName(String name) {
        Storage.getInstances().putString(SP_LOGIN_NAME_KEY, name);
    }

    public static String getName() {
        return Storage.getInstances().getString(SP_LOGIN_NAME_KEY);
    }

    public static void saveBondStatus(boolean status) {
        Storage.getInstances().putBoolean(SP_LOGIN_BOND_STATUS_KEY, status);
    }

    public static boolean getBondStatus() {
        return Storage.getInstances().getBoolean(SP_LOGIN_BOND_STATUS_KEY);
    }

    /**
     * Returns false as soon as the token, the uid or the name reads back null or "", checked in
     * that order. Platform and bond status are not consulted. Example: with token "x", uid "" and
     * name "Bo", the second check returns false.
     */
    public static boolean isAvailable() {
        if (TextUtils.isEmpty(getToken())) {
            return false;
        } else if (TextUtils.isEmpty(getUid())) {
            return false;
        } else if (TextUtils.isEmpty(getName())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes all five keys, the boolean bond status included; the GoogleInfosStorage entries stay
     * untouched.
     */
    public static void clear() {
        Storage.getInstances().remove(SP_LOGIN_UID_KEY);
        Storage.getInstances().remove(SP_LOGIN_TOKEN_KEY);
        Storage.getInstances().remove(SP_LOGIN_PLATFORM_KEY);
        Storage.getInstances().remove(SP_LOGIN_NAME_KEY);
        Storage.getInstances().remove(SP_LOGIN_BOND_STATUS_KEY);

    }
}
