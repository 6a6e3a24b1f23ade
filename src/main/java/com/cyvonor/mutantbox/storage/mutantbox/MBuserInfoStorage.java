/*
 * Persists mutantbox user profile fields (user name, email and uid) under "sp_user_" keys in
 * Storage, with static save/get pairs and a clear that removes all three. The user name stored
 * here is the one MBloginRespStorage.isAvailable checks, so saving or clearing it changes that
 * result.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * mutantbox用户信息缓存
 */

public class MBuserInfoStorage {

    private static String SP_USER_NAME_KEY = "sp_user_name_key";
    private static String SP_USER_EMAIL_KEY = "sp_user_email_key";
    private static String SP_USER_UID_KEY = "sp_user_uid_key";

    public static void saveUserName(String username){
        Storage.getInstances().putString(SP_USER_NAME_KEY,username);
    }

    public static String getUserName(){
        return Storage.getInstances().getString(SP_USER_NAME_KEY);
    }

    public static void saveEmail(String email){
        Storage.getInstances().putString(SP_USER_EMAIL_KEY,email);
    }

    public static String getEmail(){
        return Storage.getInstances().getString(SP_USER_EMAIL_KEY);
    }

    public static void saveUid(String uid){
        Storage.getInstances().putString(SP_USER_UID_KEY,uid);
    }

    /**
     * Reads the key saveUid writes. This uid entry is separate from the one MBloginRespStorage
     * keeps.
     */
    public static String getuid(){
        return Storage.getInstances().getString(SP_USER_UID_KEY);
    }

    public static void clear() {
        Storage.getInstances().remove(SP_USER_NAME_KEY);
        Storage.getInstances().remove(SP_USER_EMAIL_KEY);
        Storage.getInstances().remove(SP_USER_UID_KEY);
    }
}
