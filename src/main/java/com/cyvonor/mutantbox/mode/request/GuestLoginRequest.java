/*
 * Holds a guest login's device and app values and builds the text the login is signed with.
 * toString joins every field except sign and then appends the shared key constant, so all fields
 * must be set before the text is taken.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * A guest login, one guest account per device.
 */
public class GuestLoginRequest extends BaseMode {
	private int app_id;
	private int channel_id;
	/**
	 * Stored as a free string; this class does not check it against any set of values.
	 */
	private String platform;
	private String device_id;
	private String device_type;
	private String model;
	private String entry;
	private String lang;
	/**
	 * Left out of toString, so setting it after the text is taken does not change that text.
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

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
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

	/**
	 * The text the request is signed with: its fields as name=value, one after the other, then the shared key.
	 */
	@Override
	public String toString() {
		// The pairs are joined with no separator. For example, lang en gives a text whose tail
		// reads lang=enapp_key= followed by the constant. A null field appears as the word null.
		return "app_id=" + app_id + "channel_id=" + channel_id + "platform=" + platform + "device_id=" + device_id + "device_type=" + device_type + "model=" + model + "entry=" + entry + "lang=" + lang + "app_key=" + Constant.OAUTH_ENCRYPT_KEY;
	}
}
