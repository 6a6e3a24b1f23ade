package com.cyvonor.mutantbox.mode;

/**
 * A user check as the game hands it in (JSON), posted as a form to the platform server.
 */
public class CheckUser extends BaseMode {
	/**
	 * Held as text here, while the request classes hold app_id as an int.
	 */
	private String app_id;
	private String uid;
	private String token;
	/**
	 * Kept as the game gave it; this class computes no signature.
	 */
	private String sign;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
