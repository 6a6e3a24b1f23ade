/*
 * Generic success/failure callback: success carries a T, failure an error message.
 */
package com.cyvonor.mutantbox.intf.auth;

public interface AuthLitener<T> {
	void onSuccessListener(T t);
	void onFailureListener(String errMsg);
}
