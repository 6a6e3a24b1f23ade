package com.cyvonor.mutantbox.mode.facebook;

import com.facebook.AccessToken;

/**
 * The Facebook user signed in: the profile name and the access token.
 */
public class UserInfo {
    /**
     * Final and set only in the constructor, so a new sign-in needs a new instance.
     */
    private final String userName;
    private final AccessToken accessToken;

    public UserInfo(String userName, AccessToken accessToken) {
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
