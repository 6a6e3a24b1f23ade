/*
 * Collects one event's device, app, user and timing values through setters. Apart from getUser_id,
 * nothing reads the fields directly, so they leave the object only when it is serialized. Any
 * field never set stays null.
 */
package com.cyvonor.mutantbox.mode;

import java.util.Map;

/**
 * One analytics event for the platform report upload. It is turned into a map through JSON
 * (Gson), so the field names are the report's keys; event and time are read back by name.
 */
public class ReportData {
	/**
	 * The upper-case field name is itself the report key, so renaming the field renames the key.
	 */
	private String IDFA;
	private String advertising_id;
	private String android_id;
	private String app_id;
	private String app_version;
	private String event;
	private String event_type;
	private String model;
	private String network;
	private String os;
	private String os_version;
	/**
	 * A string, so its format is whatever the caller passes; nothing here checks it.
	 */
	private String time;
	private String time_zone;
	private String user_id;
	private String lang;
	/**
	 * Extra values for the event, nested under one key. The map is stored as passed, so later
	 * changes by the caller show up in it.
	 */
	private Map<String, Object> properties;

	public void setIDFA(String IDFA) {
		this.IDFA = IDFA;
	}

	public void setAdvertising_id(String advertising_id) {
		this.advertising_id = advertising_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTime_zone(String time_zone) {
		this.time_zone = time_zone;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	/**
	 * The only getter, which lets callers read the user id without going through the serialized
	 * form.
	 */
	public String getUser_id() {
		return user_id;
	}
}
