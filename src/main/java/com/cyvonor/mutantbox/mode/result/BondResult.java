/*
 * Holds a bind's outcome as plain fields with one getter and setter each; nothing is computed or
 * checked, so every value is exactly what the caller last set.
 */
package com.cyvonor.mutantbox.mode.result;

import com.cyvonor.mutantbox.mode.BaseMode;
import org.json.JSONArray;

/**
 * A bind's outcome as the game gets it, with the platforms now bound.
 */
public class BondResult extends BaseMode {
	/**
	 * A boolean that stays false until setSuc is called; the field is isSuc while the setter is
	 * setSuc.
	 */
	private boolean isSuc;
	private String msg;
	private int provider;
	/**
	 * The list of bound platforms is an org.json array, stored and returned as the same reference
	 * with no copy, and null until set.
	 */
	private JSONArray platform;
	private String uid;

	public boolean isSuc() {
		return isSuc;
	}

	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public JSONArray getPlatform() {
		return platform;
	}

	public void setPlatform(JSONArray platform) {
		this.platform = platform;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
