/*
 * Holds an email registration form: app id, email, password, language and sign. Unlike the signed
 * requests that override toString, it does not build a sign text itself.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Registers an email account.
 */
public class RegisterRequest extends BaseMode {
	/**
	 * An int, so an unset id reads 0.
	 */
	private int app_id;
	private String email;
	/**
	 * Stored as given; no encryption happens in this class.
	 */
	private String password;
	private String lang;
	private String sign;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
