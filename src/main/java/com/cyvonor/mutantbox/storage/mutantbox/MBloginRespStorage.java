/*
 * Persists the mutantbox account login result (uid, token, platform, name and bond status) in
 * Storage under "sp_mb_login_" keys, each through a static save/get pair. isAvailable reads the
 * token and uid from this class but takes the user name from MBuserInfoStorage, so its answer
 * depends on both stores. clear removes only this class's five keys.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import android.text.TextUtils;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * mutantbox登录结果缓存
 */

public class MBloginRespStorage {
    private static String SP_LOGIN_UID_KEY = "sp_mb_login_uid_key";
    private static String SP_LOGIN_TOKEN_KEY = "sp_mb_login_token_key";
    private static String SP_LOGIN_PLATFORM_KEY = "sp_mb_login_platform_key";
    private static String SP_LOGIN_NAME_KEY = "sp_mb_login_name_key";
    private static String SP_LOGIN_BOND_STATUS_KEY = "sp_mb_login_bond_status_key";

    public static void saveUid(String uid){
        Storage.getInstances().putString(SP_LOGIN_UID_KEY,uid);
    }

    public static String getUid(){
        return Storage.getInstances().getString(SP_LOGIN_UID_KEY);
    }

    public static void saveToken(String token){
        Storage.getInstances().putString(SP_LOGIN_TOKEN_KEY,token);
    }

    public static String getToken(){
        return Storage.getInstances().getString(SP_LOGIN_TOKEN_KEY);
    }

    public static void savePlatform(String platform){
        Storage.getInstances().putString(SP_LOGIN_PLATFORM_KEY,platform);
    }

    public static String getPlatform(){
        return Storage.getInstances().getString(SP_LOGIN_PLATFORM_KEY);
    }

    public static void saveBondStatus(boolean status){
        Storage.getInstances().putBoolean(SP_LOGIN_BOND_STATUS_KEY,status);
    }

    public static boolean getBondStatus(){
        return Storage.getInstances().getBoolean(SP_LOGIN_BOND_STATUS_KEY);
    }

    public static void saveName(String name){
        Storage.getInstances().putString(SP_LOGIN_NAME_KEY,name);
    }

    public static String getName(){
        return Storage.getInstances().getString(SP_LOGIN_NAME_KEY);
    }

    /**
     * Checks the token first, then the uid, then MBuserInfoStorage.getUserName. The name saved
     * through saveName in this class is not consulted, so saveName alone can never make this
     * return true.
     */
    public static boolean isAvailable(){
        if(TextUtils.isEmpty(getToken())){
            return  false;
        }else if(TextUtils.isEmpty(getUid())){
            return false;
        }else if(TextUtils.isEmpty(MBuserInfoStorage.getUserName())){
            return  false;
        }else {
            return  true;
        }
    }

    /**
     * Leaves MBuserInfoStorage untouched. Clear that class too to reset the user name that
     * isAvailable reads.
     */
    public static void clear() {
        Storage.getInstances().remove(SP_LOGIN_UID_KEY);
        Storage.getInstances().remove(SP_LOGIN_TOKEN_KEY);
        Storage.getInstances().remove(SP_LOGIN_PLATFORM_KEY);
        Storage.getInstances().remove(SP_LOGIN_NAME_KEY);
        Storage.getInstances().remove(SP_LOGIN_BOND_STATUS_KEY);

    }

}
