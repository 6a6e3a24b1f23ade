/*
 * Holds the form of an authorization-code request: the account's username and password, and the
 * client's id, redirect address and response type. It has no logic of its own.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Asks the account OAuth server for an authorization code.
 */
public class AccessCodeRequest extends BaseMode {
	private String username;
	/**
	 * Stored as given; this class neither encrypts nor hides it.
	 */
	private String password;
	/**
	 * An int, so an id that was never set reads 0 rather than null.
	 */
	private int client_id;
	private String redirect_uri;
	private String response_type;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getClient_id() {
		return client_id;
	}

	public void setClient_id(int client_id) {
		this.client_id = client_id;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	public String getResponse_type() {
		return response_type;
	}

	public void setResponse_type(String response_type) {
		this.response_type = response_type;
	}
}
