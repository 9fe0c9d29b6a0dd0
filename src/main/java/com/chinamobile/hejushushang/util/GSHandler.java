/*
 * Installs itself once as the process-wide uncaught exception handler and keeps the earlier
 * handler to chain to.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;

/**
 * Catches what no thread caught: logs it, then hands it to the handler that was there before.
 */
public class GSHandler implements Thread.UncaughtExceptionHandler {

	private static GSHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized GSHandler getInstance() {
		if (instance == null) {
			instance = new GSHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// The check keeps a second init from saving this handler as its own predecessor, which
		// would make it call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		android.util.Log.e("GSHandler", "uncaught in " + thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
