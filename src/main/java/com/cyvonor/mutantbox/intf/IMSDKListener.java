/*
 * Declares one callback per outcome: login as a LoginResult; logout, payment, binding and in-app
 * product queries as a JSONObject; onResult pairs a response code with a LoginResult.
 */
package com.cyvonor.mutantbox.intf;

import com.cyvonor.mutantbox.mode.result.LoginResult;

import org.json.JSONObject;

public interface IMSDKListener {
	
	void onLoginResult(LoginResult result);
	void onLogoutResult(JSONObject result);
	void onPayResult(JSONObject result);
	void onBondResult(JSONObject result);
	public void onInAppProductOrderIdResult(JSONObject result);
	void onPurchasedInAppProductsResult(JSONObject result);
	void onInAppProductsListResult(JSONObject result);
	void onResult(int responseCode,LoginResult result);
}
