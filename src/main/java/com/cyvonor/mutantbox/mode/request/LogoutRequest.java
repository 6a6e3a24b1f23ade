package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Logs the account out on the platform server.
 */
public class LogoutRequest extends BaseMode {
	private int app_id;
	private String token;
	private String uid;
	private String sign;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * The text the request is signed with: app_id, uid and token as name=value, then the shared key.
	 */
	public String getSignContent() {
		// A method of its own, where the other requests sign with toString. uid comes before
		// token, against the field order: app_id 3, uid u1 and token t1 give
		// "app_id=3uid=u1token=t1app_key=" followed by the key.
		return "app_id=" + app_id + "uid=" + uid + "token=" + token + "app_key=" + Constant.OAUTH_ENCRYPT_KEY;
	}
}
