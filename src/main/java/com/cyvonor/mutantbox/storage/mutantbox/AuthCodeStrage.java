/*
 * Stores one auth access code under a single Storage key; the getter reads straight from Storage,
 * and clear removes the key.
 */
package com.cyvonor.mutantbox.storage.mutantbox;

import com.cyvonor.mutantbox.storage.Storage;

/**
 * auth access code storage
 */

public class AuthCodeStrage {
    private static String SP_AUTH_ACCESS_CODE_KEY = "sp_auth_access_code_key";


    public static void saveAccessCode(String accessCode){
        Storage.getInstances().putString(SP_AUTH_ACCESS_CODE_KEY,accessCode);
    }

    public static String getAccessCode(){
        return Storage.getInstances().getString(SP_AUTH_ACCESS_CODE_KEY);
    }

    public static void clear() {
        Storage.getInstances().remove(SP_AUTH_ACCESS_CODE_KEY);
    }
}
