/*
 * Holds what the order-id call sends: a payload, a game id and a signature.
 * HttpRequest.getInAppProductsOrderId turns the payload into JSON with params2Json, URL-encodes it
 * and the sign, and posts them as a form to the payment index URL plus R_VALUE, so data and sign
 * must be set first.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

public class InAppProductOrderIdRequest extends BaseMode{

	/**
	 * Appended after a slash to Constant.getPaymentIndexUrl() to form the order-id endpoint.
	 */
	public static final String R_VALUE = "google-pay/get-orderid";
	private OrderIdRequestPayload data;
	/**
	 * Written into the form body without URL encoding, so a value holding & or = would split the
	 * fields wrongly.
	 */
	private String gameid;
	private String sign;

	public OrderIdRequestPayload getData() {
		return data;
	}
	public void setData(OrderIdRequestPayload data) {
		this.data = data;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}



	/**
	 * Non-static inner class, so an instance needs an enclosing request, as in request.new
	 * OrderIdRequestPayload(); its gameid is separate from the outer one.
	 */
	public class OrderIdRequestPayload extends BaseMode{
		private String clientip; // 玩家游戏角色在调起支付的客户端ip
		private String gameid; // 游戏id
		private String serverid; // 用户游戏的区服id，结合passuid确定玩家充值的服务器方
		private String name; // 玩家游戏角色名
		private String source; // 游戏gamesource
		private String passuid; // 玩家游戏角色id
		private String currency; // 产品价格的货币代码：如USD

		public String getClientip() {
			return clientip;
		}

		public void setClientip(String clientip) {
			this.clientip = clientip;
		}

		public String getGameid() {
			return gameid;
		}

		public void setGameid(String gameid) {
			this.gameid = gameid;
		}

		public String getServerid() {
			return serverid;
		}

		public void setServerid(String serverid) {
			this.serverid = serverid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getPassuid() {
			return passuid;
		}

		public void setPassuid(String passuid) {
			this.passuid = passuid;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

	}


}
