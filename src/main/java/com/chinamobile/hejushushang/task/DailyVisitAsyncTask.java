/*
 * Runs the daily-visits request on the task's worker thread; the thread object reports to mHandler
 * itself.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.thread.dailyTVisitsThread;

/**
 * Runs dailyTVisitsThread on the task executor; the thread posts 21 or 1021.
 */
public class DailyVisitAsyncTask extends PublicAsyncTask {

	public DailyVisitAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// run(), not start(), so the request runs on this worker thread and ends before
		// doInBackground returns null.
		new dailyTVisitsThread(mHandler, mContext).run();
		return null;
	}
}
