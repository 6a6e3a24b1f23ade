package com.cyvonor.mutantbox.implx;

import com.cyvonor.mutantbox.log.MsgLoger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Relays SDK callbacks to a target object by reflection, through a method onResult(String,
 * JSONObject).
 */
public class MSDKJavaCallbackImpl {

	/**
	 * Holds the last instance passed in; every relay overwrites it, so concurrent callbacks can
	 * hit each other's target.
	 */
	static Object instancex;

	/**
	 * SDK初始化成功之后回调的接口函数
	 * 
	 * @param msg
	 * @param result
	 */
	public static void onFGInitSuc(String msg, JSONObject result,
			Object instance) {
		MsgLoger.d("MSDKJavaCallbackImpl", "onFGInitSuc");
		// This has to be set before proxyMenth, which reads the field and not the argument.
		instancex = instance;
		proxyMenth(msg, result);

	}

	public static void onFGLoginSuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	public static void onFGLogoutSuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	public static void onFGBondSuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	public static void onFGPaySuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	public static void onFGInAppProductListSuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	public static void onFGInAppProductOrderIdSuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	public static void onFGPuchasedInAppProductSuc(String msg, JSONObject result,
			Object instance) {
		instancex = instance;
		proxyMenth(msg, result);
	}

	private static void proxyMenth(String methodName, JSONObject obj) {
		try {
			Class<?> CallBackMethod[] = { String.class, JSONObject.class };
			Object CallBackPama[] = { methodName, obj };
			// A null instance throws NullPointerException, which none of the catches below handle.
			Class<?> class1 = instancex.getClass();
			// getDeclaredMethod finds only methods declared on that exact class, not inherited
			// ones, and the signature must be exactly (String, JSONObject).
			Method declaredMethod = class1.getDeclaredMethod("onResult",
					CallBackMethod);
			// Any exception the target throws arrives wrapped in InvocationTargetException and is
			// only printed.
			declaredMethod.invoke(instancex, CallBackPama);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

}
