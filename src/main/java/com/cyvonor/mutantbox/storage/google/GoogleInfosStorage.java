/*
 * Persists a Google account's name, uid and token as three Storage entries, with static save/get
 * pairs and a clear that removes all three. Its "sp_google_play_" keys differ from the "sp_gply_"
 * keys in GPLYloginRespStorage, so the two classes keep independent copies.
 */
package com.cyvonor.mutantbox.storage.google;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * google信息缓存
 */

public class GoogleInfosStorage {
    /**
     * Changing any of these key strings orphans values already saved under it.
     */
    private static String SP_GPLY_NAME_KEY = "sp_gooele_play_name_key";
    private static String SP_GPLY_UID_KEY = "sp_google_play_uid_key";
    private static String SP_GPLY_TOKEN_KEY = "sp_google_play_token_key";


    public static void saveUid(String uid){
        Storage.getInstances().putString(SP_GPLY_UID_KEY,uid);
    }

    public static String getUid(){
        return Storage.getInstances().getString(SP_GPLY_UID_KEY);
    }

    public static void saveToken(String token){
        Storage.getInstances().putString(SP_GPLY_TOKEN_KEY,token);
    }

    public static String getToken(){
        return Storage.getInstances().getString(SP_GPLY_TOKEN_KEY);
    }

    public static void saveName(String name){
        Storage.getInstances().putString(SP_GPLY_NAME_KEY,name);
    }

    public static String getName(){
        return Storage.getInstances().getString(SP_GPLY_NAME_KEY);
    }
    public static void clear() {
        Storage.getInstances().remove(SP_GPLY_UID_KEY);
        Storage.getInstances().remove(SP_GPLY_TOKEN_KEY);
        Storage.getInstances().remove(SP_GPLY_NAME_KEY);
    }
}
