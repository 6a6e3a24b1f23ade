/*
 * Wraps android.util.Log so that every call logs only when Constant.isDebug is true and does
 * nothing otherwise.
 */
package com.cyvonor.mutantbox.log;

import android.util.Log;

import com.cyvonor.mutantbox.constant.Constant;

public class MsgLoger {
	
	public static void d(String tag,String msg) {
		if (Constant.isDebug) {
			// Concatenating with "" makes a null msg log as the text "null".
			Log.d(tag, "" + msg);
		}
	}
	public static void i(String tag,String msg) {
		if (Constant.isDebug) {
			Log.i(tag, "" + msg);
		}
	}
	public static void w(String tag, String msg) {
		if (Constant.isDebug) {
			Log.w(tag, "" + msg);
		}
	}
	/**
	 * This overload passes the Throwable itself, so Log prints its stack trace.
	 */
	public static void w(String tag, Throwable throwable) {
		if (Constant.isDebug) {
			Log.w(tag,throwable);
		}
	}
	
	public static void e(String tag, String msg) {
		if (Constant.isDebug) {
			Log.e(tag, "" + msg);
		}
	}
	
	public static void e(String tag, String msg,Throwable throwable) {
		if (Constant.isDebug) {
			Log.e(tag, "" + msg);
		}
	}
	

}
