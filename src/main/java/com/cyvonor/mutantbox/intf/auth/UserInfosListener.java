/*
 * User info callback: success yields a UserInfo, failure an untyped Object.
 */
package com.cyvonor.mutantbox.intf.auth;

import com.cyvonor.mutantbox.mode.UserInfo;

public interface UserInfosListener {
	public void onSuccessListener(UserInfo result);
	public void onFailureListener(Object result);
}
