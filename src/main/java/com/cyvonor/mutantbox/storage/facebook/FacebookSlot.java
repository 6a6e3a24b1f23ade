/*
 * Holds the current Facebook UserInfo in memory and mirrors it into a UserInfoCache. A new slot
 * starts from the cached entry, setUserInfo writes non-null values through to the cache, and clear
 * empties both. Each getter derives its value from whichever UserInfo is held and returns null
 * when none is.
 */
package com.cyvonor.mutantbox.storage.facebook;

import com.facebook.AccessToken;
import com.cyvonor.mutantbox.mode.facebook.UserInfo;

public class FacebookSlot
{



    private UserInfo userInfo;
    /**
     * Field initializers run before the constructor body, so the constructor can already read from
     * this cache.
     */
    private final UserInfoCache userInfoCache = new UserInfoCache();

    public String getUserName() {
        if(userInfo != null)
            return userInfo.getUserName();

        return null;
    }

    public AccessToken getAccessToken() {
        if(userInfo != null)
            return userInfo.getAccessToken();

        return null;
    }

    public String getUserId() {
        if(userInfo != null)
            return userInfo.getAccessToken().getUserId();

        return null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;

        // A null argument resets only the in-memory field; the cached entry stays until clear is
        // called.
        if(this.userInfo == null){
            return;
        }
        userInfoCache.put(userInfo);
    }
    public void clear(){
        this.userInfo = null;
        userInfoCache.clear();

    }
    public FacebookSlot(){
        userInfo= userInfoCache.get();
    }
}
