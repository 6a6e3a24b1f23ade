package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Asks for the game's info.
 */
public class GameInfoRequest extends BaseMode {
	private String app_id;
	private String sign;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * The text the request is signed with: its fields as name=value, one after the other, then the shared key.
	 */
	@Override
	public String toString() {
		// The key is added to the signed text but is not a field, so it is never sent as a
		// parameter. app_id "7" gives "app_id=7app_key=" followed by the key.
		return "app_id=" + app_id + "app_key=" + Constant.OAUTH_ENCRYPT_KEY;
	}
}
