package com.cyvonor.mutantbox.mode.result;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * A Facebook share, invite or request outcome: code 1 done, 0 cancelled, -1 error.
 */
public class Result extends BaseMode {
	/**
	 * Holds 1, 0 or -1. isSuc is set separately, and nothing here keeps the two in agreement.
	 */
	private int code;
	private boolean isSuc;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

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
}
