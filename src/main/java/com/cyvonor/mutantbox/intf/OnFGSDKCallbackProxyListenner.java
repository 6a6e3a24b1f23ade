/*
 * Delivers a JSONObject result tagged with its originating function's name.
 */
package com.cyvonor.mutantbox.intf;

import org.json.JSONObject;

public interface OnFGSDKCallbackProxyListenner {
	void onResult(String functionName, JSONObject result);
}
