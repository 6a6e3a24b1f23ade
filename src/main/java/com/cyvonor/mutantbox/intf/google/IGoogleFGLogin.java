/*
 * Declares a single guest-login hook with no arguments or result.
 */
package com.cyvonor.mutantbox.intf.google;

public interface IGoogleFGLogin {

	public void onGuestLogin();
}
