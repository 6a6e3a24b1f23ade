/*
 * Persists the mutantbox guest-login response as fifteen Storage entries, one static save/get pair
 * per field, with no in-memory state. Most fields are strings, including the create, update and
 * registration times and the is-guest flag. The last time goes through the integer calls and isnew
 * through the boolean calls. isAvailable checks three of the fields to decide whether a stored
 * guest session can be reused, and clear removes stored entries key by key.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import android.text.TextUtils;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * 游客登录mutantbox 返回数据
 */

public class MBguestLoginRespStorage {

    /**
     * The "sp_guest_" keys are distinct from the "sp_mb_login_" keys of MBloginRespStorage and the
     * "sp_user_" keys of MBuserInfoStorage. A guest uid and a logged-in uid are therefore stored
     * independently.
     */
    private static String SP_GUEST_ID_KEY = "sp_guest_id_key";
    private static String SP_GUEST_ACCOUNT_KEY = "sp_guest_account";
    private static String SP_GUEST_UID_KEY = "sp_guest_uid";
    private static String SP_GUEST_PLTFM_KEY = "sp_guest_platform";
    private static String SP_GUEST_CRTIME_KEY = "sp_guest_create_time";
    private static String SP_GUEST_UPDTIME_KEY = "sp_guest_update_time";
    private static String SP_GUEST_AVATAR_KEY = "sp_guest_avatar";
    private static String SP_GUEST_USERNAME_KEY = "sp_guest_user_name";
    private static String SP_GUEST_EMAIL_KEY = "sp_guest_email";
    private static String SP_GUEST_THIRD_ID_KEY = "sp_guest_third_id";
    private static String SP_GUEST_REGDATE_KEY = "sp_guest_reg_date";
    private static String SP_GUEST_LSTTIME_KEY = "sp_guest_last_time";
    private static String SP_GUEST_ISNEW_KEY = "sp_guest_isnew";
    private static String SP_GUEST_TOKEN_KEY = "sp_guest_token";
    private static String SP_GUEST_IS_GUEST_KEY = "sp_guest_is_guest";



    public static void saveId(String id) {
        Storage.getInstances().putString(SP_GUEST_ID_KEY, id);
    }

    public static String getId() {
        return Storage.getInstances().getString(SP_GUEST_ID_KEY);
    }

    public static void saveAccount(String account) {
        Storage.getInstances().putString(SP_GUEST_ACCOUNT_KEY, account);
    }

    public static String getAccount() {
        return Storage.getInstances().getString(SP_GUEST_ACCOUNT_KEY);
    }

    public static void saveUid(String uid) {
        Storage.getInstances().putString(SP_GUEST_UID_KEY, uid);
    }

    public static String getUid() {
        return Storage.getInstances().getString(SP_GUEST_UID_KEY);
    }

    public static void savePlatform(String platform) {
        Storage.getInstances().putString(SP_GUEST_PLTFM_KEY, platform);
    }

    public static String getPlatform() {
        return Storage.getInstances().getString(SP_GUEST_PLTFM_KEY);
    }

    /**
     * Create and update times are stored exactly as passed in; nothing here parses or validates
     * them.
     */
    public static void saveCreateTime(String createTime) {
        Storage.getInstances().putString(SP_GUEST_CRTIME_KEY, createTime);
    }

    public static String getCreateTime() {
        return Storage.getInstances().getString(SP_GUEST_CRTIME_KEY);
    }

    public static void saveUpdateTime(String updateTime) {
        Storage.getInstances().putString(SP_GUEST_UPDTIME_KEY, updateTime);
    }

    public static String getUpdateTime() {
        return Storage.getInstances().getString(SP_GUEST_UPDTIME_KEY);
    }

    public static void saveAvatar(String Avatar) {
        Storage.getInstances().putString(SP_GUEST_AVATAR_KEY, Avatar);
    }

    public static String getAvatar() {
        return Storage.getInstances().getString(SP_GUEST_AVATAR_KEY);
    }

    public static void saveUsername(String Username) {
        Storage.getInstances().putString(SP_GUEST_USERNAME_KEY, Username);
    }

    public static String getUsername() {
        return Storage.getInstances().getString(SP_GUEST_USERNAME_KEY);
    }

    public static void saveEmail(String Email) {
        Storage.getInstances().putString(SP_GUEST_EMAIL_KEY, Email);
    }

    public static String getEmail() {
        return Storage.getInstances().getString(SP_GUEST_EMAIL_KEY);
    }

    public static void saveThirdId(String ThirdId) {
        Storage.getInstances().putString(SP_GUEST_THIRD_ID_KEY, ThirdId);
    }

    public static String getThirdId() {
        return Storage.getInstances().getString(SP_GUEST_THIRD_ID_KEY);
    }

    public static void saveRegdate(String Regdate) {
        Storage.getInstances().putString(SP_GUEST_REGDATE_KEY, Regdate);
    }

    public static String getRegdate() {
        return Storage.getInstances().getString(SP_GUEST_REGDATE_KEY);
    }

    /**
     * Unlike the string times above, last time goes through getInteger and putInteger. It must be
     * read with getLastTime, not through a string getter.
     */
    public static Integer getLastTime() {
        return Storage.getInstances().getInteger(SP_GUEST_LSTTIME_KEY);
    }

    public static void saveLastTime(Integer lastTime) {
        Storage.getInstances().putInteger(SP_GUEST_LSTTIME_KEY, lastTime);
    }

    /**
     * Stored through putBoolean rather than as text, unlike the is-guest flag further down.
     */
    public static void saveIsnew(Boolean isnew){
        Storage.getInstances().putBoolean(SP_GUEST_ISNEW_KEY, isnew);
    }

    public static Boolean getIsnew() {
        return Storage.getInstances().getBoolean(SP_GUEST_ISNEW_KEY);
    }

    public static void saveToken(String token) {
        Storage.getInstances().putString(SP_GUEST_TOKEN_KEY, token);
    }

    public static String getToken() {
        return Storage.getInstances().getString(SP_GUEST_TOKEN_KEY);
    }

    /**
     * Kept as a string, so callers compare text rather than test a boolean. It is stored apart
     * from the isnew entry and not derived from it.
     */
    public static void saveIsguest(String isGuest) {
        Storage.getInstances().putString(SP_GUEST_IS_GUEST_KEY, isGuest);
    }

    public static String getIsguest() {
        return Storage.getInstances().getString(SP_GUEST_IS_GUEST_KEY);
    }

    /**
     * Same shape as the other login stores' checks, but it uses the guest username. The token,
     * then the uid, then the username must each be non-null and non-empty. Account, id and
     * platform are not checked. Example: token "abc", uid "42" and username "" pass the first two
     * checks and return false at the third.
     */
    public static boolean isAvailable() {
        if (TextUtils.isEmpty(getToken())) {
            return false;
        } else if (TextUtils.isEmpty(getUid())) {
            return false;
        } else if (TextUtils.isEmpty(getUsername())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each key is removed with its own Storage call. No removal reads another entry, so the order
     * of the calls carries no dependency.
     */
    public static void clear() {
        Storage.getInstances().remove(SP_GUEST_ID_KEY);
        Storage.getInstances().remove(SP_GUEST_ACCOUNT_KEY);
        Storage.getInstances().remove(SP_GUEST_UID_KEY);
        Storage.getInstances().remove(SP_GUEST_PLTFM_KEY);
        Storage.getInstances().remove(SP_GUEST_CRTIME_KEY);
        Storage.getInstances().remove(SP_GUEST_UPDTIME_KEY);
        Storage.getInstances().remove(SP_GUEST_LSTTIME_KEY);
        Storage.getInstances().remove(SP_GUEST_ISNEW_KEY);
        Storage.getInstances().remove(SP_GUEST_TOKEN_KEY);

    }
}
