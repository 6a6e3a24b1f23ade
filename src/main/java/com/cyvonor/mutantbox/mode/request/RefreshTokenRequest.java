/*
 * Holds the form that renews an OAuth token: client id and secret, grant type, the refresh token
 * and the response type. All are plain fields with accessors and no logic.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Renews the account OAuth token.
 */
public class RefreshTokenRequest extends BaseMode {
	/**
	 * A primitive int, so an unset id reads 0.
	 */
	private int client_id;
	/**
	 * Stored as a plain string like the other fields; nothing here masks it.
	 */
	private String client_secret;
	private String grant_type;
	/**
	 * Stored with no check for null or empty, so a missing refresh token is passed along as is.
	 */
	private String refresh_token;
	private String response_type;

	public int getClient_id() {
		return client_id;
	}

	public void setClient_id(int client_id) {
		this.client_id = client_id;
	}

	public String getClient_secret() {
		return client_secret;
	}

	public void setClient_secret(String client_secret) {
		this.client_secret = client_secret;
	}

	public String getGrant_type() {
		return grant_type;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getResponse_type() {
		return response_type;
	}

	public void setResponse_type(String response_type) {
		this.response_type = response_type;
	}
}
