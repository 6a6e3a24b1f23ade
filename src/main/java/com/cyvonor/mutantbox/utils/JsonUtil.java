/*
 * Converts between objects and JSON text with one shared Gson instance.
 */
package com.cyvonor.mutantbox.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON conversion through Gson. org.json's JSONObject is built by org.json itself.
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static String objetcToJson(Object object) {
		return GSON.toJson(object);
	}

	public static Object jsonToObject(String json, Class<?> clazz) {
		// For JSONObject, malformed text gives null rather than an exception; every other class
		// goes to Gson, whose parse errors are not caught here.
		if (clazz == JSONObject.class) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				return null;
			}
		}
		return GSON.fromJson(json, clazz);
	}

	/**
	 * The TypeToken carries a generic type such as List<X>, which a Class argument cannot express.
	 */
	public static <T> T jsonToList(String json, TypeToken<T> type) {
		return GSON.fromJson(json, type.getType());
	}
}
