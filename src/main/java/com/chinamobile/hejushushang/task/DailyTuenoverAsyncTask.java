/*
 * Runs the daily-turnover request on the task's worker thread; the thread object reports to
 * mHandler itself.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.thread.dailyTurnoverThread;

/**
 * Runs dailyTurnoverThread on the task executor; the thread posts 22 or 1022.
 */
public class DailyTuenoverAsyncTask extends PublicAsyncTask {

	public DailyTuenoverAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// run(), not start(), so the request runs on this worker thread and ends before
		// doInBackground returns null.
		new dailyTurnoverThread(mHandler, mContext).run();
		return null;
	}
}
