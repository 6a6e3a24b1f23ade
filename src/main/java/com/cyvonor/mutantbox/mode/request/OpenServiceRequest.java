package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Asks for the game's servers (one, by server_id, or all).
 */
public class OpenServiceRequest extends BaseMode {
	private String app_id;
	private String opgame_id;
	/**
	 * Also part of the signed text; when unset it signs as "server_id=null".
	 */
	private String server_id;
	private String sign;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getOpgame_id() {
		return opgame_id;
	}

	public void setOpgame_id(String opgame_id) {
		this.opgame_id = opgame_id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * The text the request is signed with: its fields as name=value, one after the other, then the shared key.
	 */
	@Override
	public String toString() {
		// app_id "7", opgame_id "2" and server_id "10" give
		// "app_id=7opgame_id=2server_id=10app_key=" followed by the key.
		return "app_id=" + app_id + "opgame_id=" + opgame_id + "server_id=" + server_id + "app_key=" + Constant.OAUTH_ENCRYPT_KEY;
	}
}
