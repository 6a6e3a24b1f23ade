/*
 * Login callback pair: failure carries a message, success carries nothing.
 */
package com.cyvonor.mutantbox.intf;

/**
 * 
* 类描述：登入回调接口
 */
public interface LoginListener {
	
	public void onFailureListener(String message);
	
	public void onSuccessListener();
	
}
