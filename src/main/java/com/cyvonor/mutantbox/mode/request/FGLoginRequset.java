/*
 * Holds a platform login's fields and builds the text the login is signed with. The identity is
 * built by the inner LoginExtension and turned into JSON text for extension. Every field except
 * sign feeds toString, so all of them must be set before the sign text is taken.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform login with a third-party or account identity (extension).
 */
public class FGLoginRequset extends BaseMode {
	private int app_id;
	private int channel_id;
	private String extension;
	/**
	 * An int flag that reads 0 when unset.
	 */
	private int is_guest;
	private int opgame_id;
	private String sdk_ver;
	private String model;
	private String device_id;
	private String device_type;
	private String entry;
	/**
	 * Written as lange in the signed text, while GuestLoginRequest's text uses lang. Each key must
	 * match what its server expects.
	 */
	private String lange;
	/**
	 * The only field left out of toString, so setting it does not change the text it was derived
	 * from.
	 */
	private String sign;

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

	public int getOpgame_id() {
		return opgame_id;
	}

	public void setOpgame_id(int opgame_id) {
		this.opgame_id = opgame_id;
	}

	public String getSdk_ver() {
		return sdk_ver;
	}

	public void setSdk_ver(String sdk_ver) {
		this.sdk_ver = sdk_ver;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getLange() {
		return lange;
	}

	public void setLange(String lange) {
		this.lange = lange;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * The text the request is signed with: its fields as name=value, one after the other.
	 */
	@Override
	public String toString() {
		// The pairs are joined with no separator, in field order. For example, app_id 1,
		// channel_id 2, extension e, is_guest 0, opgame_id 3 and the rest null begins
		// app_id=1channel_id=2extension=eis_guest=0opgame_id=3sdk_ver=null. Unlike
		// GuestLoginRequest, no app_key is appended.
		return "app_id=" + app_id + "channel_id=" + channel_id + "extension=" + extension + "is_guest=" + is_guest + "opgame_id=" + opgame_id + "sdk_ver=" + sdk_ver + "model=" + model + "device_id=" + device_id + "device_type=" + device_type + "entry=" + entry + "lange=" + lange;
	}

	/**
	 * The identity the login is made with, sent as JSON text in extension.
	 */
	public class LoginExtension {
		/**
		 * An inner class bound to an enclosing FGLoginRequset, so creating one needs an instance
		 * of the outer class.
		 */
		private String user_id;
		private String token;

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String toJson() {
			JSONObject json = new JSONObject();
			try {
				// A null user_id or token is left out, because put with a null value removes the
				// key.
				json.put("user_id", user_id);
				json.put("token", token);
			} catch (JSONException e) {
				// With fixed string keys and string values, put has no reason to fail, so the
				// checked exception is rethrown unchecked.
				throw new IllegalStateException(e);
			}
			return json.toString();
		}
	}
}
