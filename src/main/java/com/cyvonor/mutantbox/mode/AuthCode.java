package com.cyvonor.mutantbox.mode;

/**
 * The authorization code of the account OAuth step; field names are the server's keys.
 */
public class AuthCode extends BaseMode {
	/**
	 * The value AccessTokenRequest sends as code to get an AuthToken back.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
