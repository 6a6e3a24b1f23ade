/*
 * Registration callback pair: failure gives an error message, success a JSONObject.
 */
package com.cyvonor.mutantbox.intf;

import org.json.JSONObject;

/**
 * 
* 类描述：注册回调接口
 */
public interface RegisterListener {
	
	public void onRegisterFailedLitener(String errMsg);
	
	public void onRegisterSuccessLitener(JSONObject object);
	
}
