/*
 * Wraps one private preferences file as a lazily created singleton; every write is committed at
 * once.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. Missing values read as "", false, and 1 for numbers.
 */
public class SharedPreferencesHelper {
	public static final String SHARED_IS_TIETONG_ACTIVITY = "is_tietong_activity";
	private static final String PRES_NAME = "hejushushang";
	private static SharedPreferencesHelper helper;
	private SharedPreferences sp;

	private SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(PRES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's Context opens the file; later Contexts are ignored.
	 */
	public static synchronized SharedPreferencesHelper getInstance(Context context) {
		if (helper == null) {
			helper = new SharedPreferencesHelper(context);
		}
		return helper;
	}

	public String getStringValue(String key) {
		return sp.getString(key, "");
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putStringValue(String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is dropped.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public long getLongValue(String key) {
		// A stored 1 and a missing key read the same, for both long and int values.
		return sp.getLong(key, 1);
	}

	public void putLongValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public int getIntegerValue(String key) {
		return sp.getInt(key, 1);
	}

	public void putIntegerValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void putIntValue(String key, int value) {
		putIntegerValue(key, value);
	}

	/**
	 * Clears every key in the file, including the search history and SHARED_IS_TIETONG_ACTIVITY.
	 */
	public void clearPreference() {
		sp.edit().clear().commit();
	}
}
