package com.cyvonor.mutantbox.mode;

import org.json.JSONArray;

/**
 * The "data" of a platform login or bind answer: the account and the platforms bound to it.
 */
public class FGMLoginResponse extends BaseMode {
	/**
	 * Kept as a raw JSONArray; the shape of its entries is the server's, and nothing here checks
	 * it.
	 */
	private JSONArray platform;
	private String username;
	/**
	 * With uid, the pair that the bind and logout requests send as token and uid.
	 */
	private String token;
	private String uid;

	public JSONArray getPlatform() {
		return platform;
	}

	public void setPlatform(JSONArray platform) {
		this.platform = platform;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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
}
