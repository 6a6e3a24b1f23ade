/*
 * HTTP callback: a JSONObject response on success, an error message on failure.
 */
package com.cyvonor.mutantbox.intf.net;

import org.json.JSONObject;

/**
 * 
* 类描述：http回调接口
 */
public interface HttpListener {
	
	void onResponse(JSONObject response);
	void onErrorResponse(String errorMsg);
	
}
