/*
 * Wraps the private "DOWNLOAD" preferences file with typed getters and committing setters, shared
 * through one lazily created instance. Missing booleans read as false, missing ints and longs as
 * 1, and missing strings as null. A null Integer or Long argument is stored as 1.
 */
package com.chinamobile.hejushushang.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DownloadSharedPreferences {
	private static final String PRES_NAME = "DOWNLOAD";
	private static final int DEFUALT_INTEGER_VALUES = 1;
	private static final long DEFUALT_LONG_VALUES = 1;
	private SharedPreferences sp;
	private Editor editor;
	private static DownloadSharedPreferences helper;

	private DownloadSharedPreferences(Context context) {
		sp = context.getSharedPreferences(PRES_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * The context from the first call opens the file; contexts passed later are ignored.
	 */
	public static DownloadSharedPreferences getInstance(Context context) {
		if (helper == null) {
			helper = new DownloadSharedPreferences(context);
		}
		return helper;
	}

	public Boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);

	}

	public int getIntegerValue(String key) {

		return sp.getInt(key, DEFUALT_INTEGER_VALUES);

	}

	public long getLongValue(String key) {
		return sp.getLong(key, DEFUALT_LONG_VALUES);

	}

	public String getStringValue(String key) {
		return sp.getString(key, null);

	}

	/**
	 * Each setter takes a new editor and commits synchronously, so the value is written when the
	 * call returns, at the cost of blocking the calling thread.
	 */
	public void putBooleanValue(String key, Boolean value) {
		editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putIntegerValue(String key, Integer value) {
		editor = sp.edit();
		if (value==null) {
			value=DEFUALT_INTEGER_VALUES;
		}
		editor.putInt(key, value);
		editor.commit();
	
	}

	public void putLongValue(String key, Long value) {
		editor = sp.edit();
		if (value==null) {
			value=DEFUALT_LONG_VALUES;
		}
		editor.putLong(key, value);
		editor.commit();

	}

	public void putStringValue(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	
	}


}
