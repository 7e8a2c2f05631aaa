/*
 * Every value is stored as its toString text in one private preferences file, so getParam returns
 * a String and its default must be a String or null.
 */
package com.cyravo.kindergarten.util.tool;

import android.content.Context;

/**
 * Keeps the session's small text values (userId, phone, ...) in the app's preferences.
 */
public class SharedPreferencesTool {

	private static final String FILE = "kindergarten";

	public static void setParam(Context context, String key, Object value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString(key, value == null ? null : value.toString()).apply();
	}

	public static Object getParam(Context context, String key, Object defaultValue) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, (String) defaultValue);
	}
}
