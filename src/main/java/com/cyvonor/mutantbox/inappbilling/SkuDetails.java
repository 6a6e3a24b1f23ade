/*
 * Parses a store product's JSON text once, in the constructor, and keeps the raw text plus three
 * values read from it. The getters only return what the constructor stored.
 */
package com.cyvonor.mutantbox.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it; mJson is the store's JSON (price_currency_code,
 * price_amount_micros, ...).
 */
public class SkuDetails {
	String mSku;
	String mType;
	String mPrice;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		// Malformed text throws JSONException here, so no object is built. A missing key gives an
		// empty string from optString, not null.
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
	}

	public String getSku() { return mSku; }

	public String getType() { return mType; }

	public String getPrice() { return mPrice; }

	public String getmJson() { return mJson; }

	@Override
	public String toString() { return "SkuDetails:" + mJson; }
}
