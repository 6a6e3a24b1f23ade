package com.cyvonor.mutantbox.utils;

import android.content.Context;

/**
 * Reads the app's string resources by name, the way the SDK's settings are looked up.
 */
public class ResUtil {

	/** The string resource of that name, or "" when the app has none. */
	public static String getString(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, which is why that case gives "" rather than
		// throwing.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
