/*
 * Token refresh callback: success yields an AuthToken, failure an untyped Object.
 */
package com.cyvonor.mutantbox.intf.auth;

import com.cyvonor.mutantbox.mode.AuthToken;

public interface RefreshTokenListener {
	public void onSuccessListener(AuthToken result);
	public void onFailureListener(Object result);
}
