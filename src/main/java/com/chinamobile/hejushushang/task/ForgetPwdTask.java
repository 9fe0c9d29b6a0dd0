/*
 * Runs the forgot-password request on the task's worker thread; the thread object reports to
 * mHandler itself.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.thread.ForgetPwdThread;

/**
 * Runs ForgetPwdThread for params[1] (phone number; params[0] is the SMS type); it posts 41 or 0.
 */
public class ForgetPwdTask extends PublicAsyncTask {

	public ForgetPwdTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is never read, but params must hold at least two entries, or params[1] throws
		// here.
		new ForgetPwdThread(mHandler, params[1], mContext).run();
		return null;
	}
}
