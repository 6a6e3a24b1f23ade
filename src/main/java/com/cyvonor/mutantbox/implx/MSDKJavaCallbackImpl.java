/*
 * Receives the eight SDK callbacks as static methods and forwards each one by reflection. Every
 * entry point first stores the given instance in the shared static target, then calls
 * invokeOnResult with the key and result. invokeOnResult calls a method named onResult(String,
 * JSONObject) on that instance.
 */
package com.cyvonor.mutantbox.implx;

import com.cyvonor.mutantbox.log.MsgLoger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class MSDKJavaCallbackImpl {

	/**
	 * Shared by every entry point and overwritten on each call; invokeOnResult reads it rather
	 * than taking the instance as an argument.
	 */
	static Object target;

	/**
	 * SDK初始化成功之后回调的接口函数
	 * 
	 * @param key
	 * @param result
	 */
	public static void onFGInitSuc(String key, JSONObject result,
			Object instance) {
		MsgLoger.d("MSDKJavaCallbackImpl", "onFGInitSuc");
		// This has to be set before invokeOnResult, which reads the field and not the argument.
		target = instance;
		invokeOnResult(key, result);

	}

	public static void onFGLoginSuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	public static void onFGLogoutSuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	public static void onFGBondSuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	public static void onFGPaySuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	public static void onFGInAppProductListSuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	public static void onFGInAppProductOrderIdSuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	public static void onFGPuchasedInAppProductSuc(String key, JSONObject result,
			Object instance) {
		target = instance;
		invokeOnResult(key, result);
	}

	private static void invokeOnResult(String key, JSONObject result) {
		try {
			Class<?> parameterTypes[] = { String.class, JSONObject.class };
			Object arguments[] = { key, result };
			// The instance must be non-null: getClass on null throws NullPointerException, and
			// none of the catches below handle that.
			Class<?> targetClass = target.getClass();
			// getDeclaredMethod only finds an onResult declared on the runtime class itself, not
			// one inherited from a superclass. It also needs exactly the (String, JSONObject)
			// parameter types.
			Method declaredMethod = targetClass.getDeclaredMethod("onResult",
					parameterTypes);
			declaredMethod.invoke(target, arguments);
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
