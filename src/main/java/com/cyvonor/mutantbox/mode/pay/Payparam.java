/*
 * Keeps one purchase's order id, purchase token, sku and package name, plus a success flag, as
 * plain fields with accessors.
 */
package com.cyvonor.mutantbox.mode.pay;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * The purchase being paid, stored until the platform server has it.
 */
public class Payparam extends BaseMode {
	/**
	 * False until setSuc is called, so an untouched object reads as not successful.
	 */
	private boolean isSuc;
	private String orderID;
	private String purchaseToken;
	private String sku;
	private String packageName;

	public boolean isSuc() {
		return isSuc;
	}

	/**
	 * The flag's accessors are isSuc and setSuc, so the boolean property reads as suc.
	 */
	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
