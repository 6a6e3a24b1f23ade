/*
 * Holds a logout's outcome in three plain fields with one getter and setter each; no checks,
 * defaults false, null and 0 until set.
 */
package com.cyvonor.mutantbox.mode.result;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * A logout's outcome as the game gets it.
 */
public class LogoutResult extends BaseMode {
	private boolean isSuc;
	private String msg;
	private int provider;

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
}
