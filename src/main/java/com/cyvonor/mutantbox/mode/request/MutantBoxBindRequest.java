/*
 * Holds an email-account bind request and builds the text it is signed with. The email and
 * password are built by the inner BindExtension and turned into JSON text for extension. Because
 * toString reads extension, uid and token, set them before taking the sign text.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds an email account (extension) to the logged-in account (uid, token).
 */
public class MutantBoxBindRequest extends BaseMode {
	private int app_id;
	private int channel_id;
	private String extension;
	/**
	 * An int flag that reads 0 when unset.
	 */
	private int is_guest;
	private String token;
	private String uid;
	/**
	 * Left out of toString, so setting it does not change the signed text.
	 */
	private String sign;
	private String sdk_ver;
	private int opgame_id;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getIs_guest() {
		return is_guest;
	}

	public void setIs_guest(int is_guest) {
		this.is_guest = is_guest;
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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSdk_ver() {
		return sdk_ver;
	}

	public void setSdk_ver(String sdk_ver) {
		this.sdk_ver = sdk_ver;
	}

	public int getOpgame_id() {
		return opgame_id;
	}

	public void setOpgame_id(int opgame_id) {
		this.opgame_id = opgame_id;
	}

	/**
	 * The text the request is signed with: its fields as name=value, one after the other.
	 */
	@Override
	public String toString() {
		// The same six pairs, in the same order, as BindRequest. For example, app_id 1, channel_id
		// 2, uid u, token t, extension e and is_guest 0 give
		// app_id=1channel_id=2uid=utoken=textension=eis_guest=0.
		return "app_id=" + app_id + "channel_id=" + channel_id + "uid=" + uid + "token=" + token + "extension=" + extension + "is_guest=" + is_guest;
	}

	/**
	 * The account to bind, sent as JSON text in extension; the password is encrypted with SecretHelper.
	 */
	public class BindExtension {
		/**
		 * A non-static inner class, so creating one needs an enclosing MutantBoxBindRequest.
		 */
		private String email;
		private String password;

		public void setEmail(String email) {
			this.email = email;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("email", email);
				// The password is written exactly as set, so any encryption must happen before
				// setPassword. A null email or password is dropped from the JSON.
				json.put("password", password);
			} catch (JSONException e) {
				// With fixed string keys and string values, put has no reason to fail, so the
				// checked exception is rethrown unchecked.
				throw new IllegalStateException(e);
			}
			return json.toString();
		}
	}
}
