package com.cyvonor.mutantbox.mode;

/**
 * The account's user info from the OAuth server; field names are the server's keys.
 */
public class UserInfo extends BaseMode {
	/**
	 * Not the UserInfo in mode.facebook; the simple names clash, so imports must pick the package.
	 */
	private String username;
	private String email;
	private String uid;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
