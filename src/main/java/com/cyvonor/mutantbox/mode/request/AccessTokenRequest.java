/*
 * Holds the form that trades an authorization code for a token: client id, the code, the grant
 * type and the response type, all as plain fields.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Trades the authorization code for a token.
 */
public class AccessTokenRequest extends BaseMode {
	/**
	 * Reads 0 if never set, since it is a primitive int.
	 */
	private int client_id;
	/**
	 * Stored as set; no check here for null or empty.
	 */
	private String code;
	private String grant_type;
	private String response_type;

	public int getClient_id() {
		return client_id;
	}

	public void setClient_id(int client_id) {
		this.client_id = client_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGrant_type() {
		return grant_type;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public String getResponse_type() {
		return response_type;
	}

	public void setResponse_type(String response_type) {
		this.response_type = response_type;
	}
}
