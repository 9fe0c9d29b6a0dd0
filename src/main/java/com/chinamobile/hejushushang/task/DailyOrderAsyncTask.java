/*
 * Runs the daily-order request on the task's worker thread; the thread object reports to mHandler
 * itself, and onPostExecute adds nothing.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.thread.dailyOrdersThread;

/**
 * Runs dailyOrdersThread on the task executor; the thread posts 20 or 1020.
 */
public class DailyOrderAsyncTask extends PublicAsyncTask {

	public DailyOrderAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// run(), not start(), so no extra thread is created and the work finishes before
		// doInBackground returns null.
		new dailyOrdersThread(mHandler, mContext).run();
		return null;
	}
}
