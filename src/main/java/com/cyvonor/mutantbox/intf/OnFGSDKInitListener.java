/*
 * Reports whether initialization succeeded through one boolean callback.
 */
package com.cyvonor.mutantbox.intf;

public interface OnFGSDKInitListener {
	void onResult(boolean success);
}
