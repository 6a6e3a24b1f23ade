/*
 * Carries an access token; HttpRequest.userInfosRequest appends its params2String result to the
 * user-info URL in a GET.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

public class UserInfosRequest extends BaseMode {
	
	String access_token;
	
	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
