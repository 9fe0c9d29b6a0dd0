/*
 * Holds the Context and Handler that each request subclass sets and posts results to that Handler
 * as Messages. Subclasses do their network work in run, so they must be launched with start() to
 * stay off the calling thread.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class PublicThread extends Thread {
	public Context mContext;
	public Handler mHandler;

	// arg2 同时用作发送延迟的毫秒数
	public void sendMessage(int messageType,
			Object resultObj, int arg1, int arg2) {
		Message message = new Message();
		message.what = messageType;
		message.obj = resultObj;
		message.arg1 = arg1;
		message.arg2 = arg2;
		// mHandler must be non-null here. An arg2 of 0 posts at once, and larger values delay
		// delivery by that many milliseconds.
		mHandler.sendMessageDelayed(message, arg2);
	}
}
