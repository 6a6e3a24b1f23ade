/*
 * Holds a login's outcome as plain fields with one getter and setter each; nothing is validated,
 * and unset fields keep Java defaults (false, 0, null).
 */
package com.cyvonor.mutantbox.mode.result;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * A login's outcome as the game gets it; the keys are read back by MSDKClient.switchAccount.
 */
public class LoginResult extends BaseMode {
	private boolean isSuc;
	private String msg;
	/**
	 * An int, so it reads 0 until setProvider is called.
	 */
	private int provider;
	private String userId;
	private String userName;
	private String token;
	/**
	 * A single String here, whereas BondResult keeps its platforms as a JSONArray.
	 */
	private String platform;

	public boolean isSuc() {
		return isSuc;
	}

	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
