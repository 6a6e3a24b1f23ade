/*
 * Parses the store's purchase JSON once, in the constructor, into plain fields and keeps the raw
 * JSON and the signature beside them. The getters only return those fields.
 */
package com.cyvonor.mutantbox.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it (its JSON and signature). Plain fields, so that it is stored
 * through Gson inside a Receipt.
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mPackageName;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		// For absent keys, optString returns an empty string and optLong and optInt return zero;
		// only JSON that does not parse as an object throws.
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		// Uses "token" when it is present and "purchaseToken" otherwise; when neither is present,
		// the token is empty.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getItemType() { return mItemType; }

	public String getOrderId() { return mOrderId; }

	public String getPackageName() { return mPackageName; }

	public String getSku() { return mSku; }

	public String getDeveloperPayload() { return mDeveloperPayload; }

	public String getToken() { return mToken; }

	@Override
	public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
