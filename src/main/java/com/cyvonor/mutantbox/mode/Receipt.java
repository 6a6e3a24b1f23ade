package com.cyvonor.mutantbox.mode;

import com.cyvonor.mutantbox.inappbilling.Purchase;
import com.cyvonor.mutantbox.mode.pay.Payparam;

/**
 * A paid purchase whose notify the platform server has not accepted yet; stored as JSON (Gson) and sent again after the next login.
 */
public class Receipt {
	/**
	 * Gson stores fields by name, so renaming one leaves that field null when receipts saved
	 * earlier are loaded.
	 */
	private Purchase purchase;
	private Payparam payparam;
	/**
	 * Kept beside payparam's own orderID; nothing here checks that the two agree.
	 */
	private String orderId;
	private String extend;

	public Purchase getPurchase() {
		return purchase;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}

	public Payparam getPayparam() {
		return payparam;
	}

	public void setPayparam(Payparam payparam) {
		this.payparam = payparam;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
