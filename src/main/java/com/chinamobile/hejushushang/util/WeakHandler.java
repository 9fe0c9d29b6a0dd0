/*
 * Runs a Handler.Callback on the main looper through a weak reference.
 */
package com.chinamobile.hejushushang.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands messages to a callback on the main thread without keeping the callback alive.
 */
public class WeakHandler extends Handler {

	private final WeakReference<Handler.Callback> mCallback;

	public WeakHandler(Handler.Callback callback) {
		// Bound to the main looper, whichever thread builds it.
		super(Looper.getMainLooper());
		mCallback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback callback = mCallback.get();
		// Once the callback is collected, messages are dropped silently, so its owner must keep a
		// reference to it.
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}
}
