/*
 * Single callback that delivers one result as a JSONObject.
 */
package com.cyvonor.mutantbox.intf;

import org.json.JSONObject;

public interface OnFGSDKCallbackListenner {
	
	public void onResult(JSONObject result);
	
}
