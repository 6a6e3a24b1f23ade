package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * Tells the payment server of a paid purchase (path google-pay/game-back); its payload travels as URL-encoded JSON in "data".
 */
public class InAppProductPayNotifyRequest extends BaseMode {
	private int gameid;
	/**
	 * An object here but URL-encoded JSON text on the wire, so its field names are the JSON keys.
	 */
	private RequestPayload data;
	private String sign;
	/**
	 * Same name as Receipt.extend, which a notify sent again has to hand.
	 */
	private String extend;

	public int getGameid() {
		return gameid;
	}

	public void setGameid(int gameid) {
		this.gameid = gameid;
	}

	public RequestPayload getData() {
		return data;
	}

	public void setData(RequestPayload data) {
		this.data = data;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	/**
	 * What the purchase notify carries, as URL-encoded JSON in the "data" field. An inner class, as
	 * in InAppProductOrderIdRequest.
	 */
	public class RequestPayload extends BaseMode {
		/**
		 * A non-static inner class, made through an instance of the outer request, as notify.new
		 * RequestPayload(). orderid and orderno are separate keys whose names differ only in their
		 * ending.
		 */
		private String orderid;
		private String orderno;
		private String packageName;
		private String productId;
		private String purchaseToken;

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getOrderno() {
			return orderno;
		}

		public void setOrderno(String orderno) {
			this.orderno = orderno;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getPurchaseToken() {
			return purchaseToken;
		}

		public void setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
		}
	}
}
