/*
 * Deletes one product on the task's worker thread; the thread object reports to mHandler itself.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.thread.DeleteProductThread;

/**
 * Runs DeleteProductThread for params[0] (product id); it posts 40 or 0.
 */
public class DeleteProductAsyncTask extends PublicAsyncTask {

	public DeleteProductAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// params must hold at least one entry, or params[0] throws here outside any try.
		new DeleteProductThread(mHandler, params[0], mContext).run();
		return null;
	}
}
