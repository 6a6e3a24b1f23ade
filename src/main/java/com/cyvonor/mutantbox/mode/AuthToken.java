/*
 * Holds the OAuth token answer as plain fields with getters and setters, with no checks or logic
 * of its own.
 */
package com.cyvonor.mutantbox.mode;

/**
 * The account OAuth token; field names are the server's keys.
 */
public class AuthToken extends BaseMode {
	private String access_token;
	/**
	 * A primitive long, so a token whose expiry was never set reads 0, not null. This class fixes
	 * no unit for the value.
	 */
	private long expires_in;
	/**
	 * Stored exactly as set; nothing here checks that it is present before it is read.
	 */
	private String refresh_token;
	private String scope;
	private String token_type;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}
}
