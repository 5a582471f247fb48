/*
 * Static helpers that store and read long and String values in one private SharedPreferences file
 * named by PREFS_NAME.
 */
package cn.trinea.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store and get values from SharedPreferences
 */
public class SharedPrefsUtils {

	/**
	 * Public and mutable; every method reads it at call time, so changing it moves later reads and
	 * writes to another file.
	 */
	public static String PREFS_NAME = "TrineaAndroidCommon";

	public static boolean saveLong(Context context, String key, long value) {
		SharedPreferences pref = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		// commit writes synchronously and returns false if the write fails.
		return editor.commit();
	}

	public static boolean saveString(Context context, String key, String value) {
		SharedPreferences pref = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static long getLong(Context context, String key,
			long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent; a key stored as another type throws
		// ClassCastException.
		return sp.getLong(key, defaultValue);
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
}
