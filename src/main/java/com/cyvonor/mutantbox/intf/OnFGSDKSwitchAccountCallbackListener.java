/*
 * Reports a re-login outcome: success with a JSONObject, failure with nothing.
 */
package com.cyvonor.mutantbox.intf;

import org.json.JSONObject;

public interface OnFGSDKSwitchAccountCallbackListener {
	void onReLoginSuccess(JSONObject result);
    void onReLoginSFaild();
}
