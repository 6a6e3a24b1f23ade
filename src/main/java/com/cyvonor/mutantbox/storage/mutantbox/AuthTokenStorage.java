/*
 * Persists an auth token set as six Storage entries: the access and refresh tokens, token type and
 * scope as strings, and the expiry and receive times as longs. Each field has its own static
 * save/get pair and nothing is cached in memory. Updating one field therefore leaves the other
 * five as they were, and clear removes all six together.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * auth accessToken storage
 */

public class AuthTokenStorage {
    private static String SP_AUTH_ACCESS_TOKEN_KEY = "sp_auth_access_token_key";
    private static String SP_AUTH_REFRESH_TOKEN_KEY = "sp_auth_refresh_token_key";
    private static String SP_AUTH_EXPIRE = "sp_auth_expire_time";
    private static String SP_AUTH_RECEIVE = "sp_auth_receive_time";
    private static String SP_AUTH_TOKEN_TYPE = "sp_auth_token_type";
    private static String SP_AUTH_SCOPE = "sp_auth_scope";


    public static void saveAccessToken(String accessToken){
         Storage.getInstances().putString(SP_AUTH_ACCESS_TOKEN_KEY,accessToken);
    }

    public static String getAccessToken(){
        return Storage.getInstances().getString(SP_AUTH_ACCESS_TOKEN_KEY);
    }

    public static void saveRefreshToken(String refreshToken){
        Storage.getInstances().putString(SP_AUTH_REFRESH_TOKEN_KEY,refreshToken);
    }

    public static String getRefreshToken(){
        return Storage.getInstances().getString(SP_AUTH_REFRESH_TOKEN_KEY);
    }

    /**
     * Kept as the raw long passed in. Nothing here converts units or compares it with the receive
     * time, so callers that pair it with getTokenReceiveTime must pass both values in matching
     * units.
     */
    public static void saveExpiresTime(long expiresTime){
        Storage.getInstances().putLong(SP_AUTH_EXPIRE,expiresTime);
    }

    public static long getExpiresTime(){
        return Storage.getInstances().getLong(SP_AUTH_EXPIRE);
    }

    public static void saveTokenReceiveTime(long receiveTime){
        Storage.getInstances().putLong(SP_AUTH_RECEIVE,receiveTime);
    }

    public static long getTokenReceiveTime(){
        return Storage.getInstances().getLong(SP_AUTH_RECEIVE);
    }

    public static void saveTokenType(String tokenType){
        Storage.getInstances().putString(SP_AUTH_TOKEN_TYPE,tokenType);
    }

    public static String getTokenType(){
        return Storage.getInstances().getString(SP_AUTH_TOKEN_TYPE);
    }

    public static void saveScope(String scope){
        Storage.getInstances().putString(SP_AUTH_SCOPE,scope);
    }

    public static String getScope(){
        return Storage.getInstances().getString(SP_AUTH_SCOPE);
    }

    /**
     * Removes every key the class writes, so no mix of old and new token fields carries into the
     * next round of saves.
     */
    public static void clear() {
        Storage.getInstances().remove(SP_AUTH_ACCESS_TOKEN_KEY);
        Storage.getInstances().remove(SP_AUTH_REFRESH_TOKEN_KEY);
        Storage.getInstances().remove(SP_AUTH_EXPIRE);
        Storage.getInstances().remove(SP_AUTH_RECEIVE);
        Storage.getInstances().remove(SP_AUTH_TOKEN_TYPE);
        Storage.getInstances().remove(SP_AUTH_SCOPE);
    }
}
