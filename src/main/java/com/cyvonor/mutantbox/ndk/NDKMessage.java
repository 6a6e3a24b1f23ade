/*
 * Pairs a reflected Method with its JSON parameters in two public fields.
 */
package com.cyvonor.mutantbox.ndk;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * ndk+java 映射
 * 
 */
public class NDKMessage {
	public Method methodToCall;
	public JSONObject methodParams;
}
