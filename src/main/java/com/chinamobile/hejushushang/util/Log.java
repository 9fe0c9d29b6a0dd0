/*
 * Forwards info logging to the platform logger unchanged.
 */
package com.chinamobile.hejushushang.util;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
