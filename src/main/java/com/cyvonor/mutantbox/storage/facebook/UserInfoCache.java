package com.cyvonor.mutantbox.storage.facebook;

import com.cyvonor.mutantbox.mode.facebook.UserInfo;

/**
 * Keeps the last Facebook user for the life of the process, so that a new FacebookSlot starts
 * with the user an earlier one held.
 */
public class UserInfoCache {
    /**
     * Static, so every instance shares one user, and clear() empties it for all of them.
     */
    private static UserInfo sUserInfo;

    public void put(UserInfo userInfo) {
        sUserInfo = userInfo;
    }

    public UserInfo get() {
        return sUserInfo;
    }

    public void clear() {
        sUserInfo = null;
    }
}
