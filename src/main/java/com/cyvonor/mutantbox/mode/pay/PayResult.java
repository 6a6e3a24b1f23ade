/*
 * Carries the outcome of a payment step: a success flag, an order id, a message and an int error
 * type. The five int constants name the values 0 to 4 for the error type, but nothing here checks
 * that a stored value is one of them.
 */
package com.cyvonor.mutantbox.mode.pay;

import com.cyvonor.mutantbox.mode.BaseMode;

public class PayResult extends BaseMode {
	/**
	 * do nothing
	 */
	public static final int DO_NOTHING = 0;

	/**
	 * customer service
	 */
	public static final int CUSTOMER_SERVICE = 1;

	/**
	 * request again
	 */
	public static final int REQUEST_AGAIN = 2;

	/**
	 * item owned
	 */
	public static final int ITEM_OWNED = 3;

	/**
	 * already purchased
	 */
	public static final int ALREADY_PURCHASED = 4;

	private boolean isSuc;
	/**
	 * Starts at 0, equal to DO_NOTHING, until setErrorType is called.
	 */
	private int errorType;
	private String orderId;
	private String msg;

	public boolean isSuc() {
		return isSuc;
	}

	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
