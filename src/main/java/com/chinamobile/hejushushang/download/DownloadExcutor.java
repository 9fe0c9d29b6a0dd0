/*
 * Runs download jobs on a fixed pool of three threads and tracks which URLs have a queued or
 * running DownloadThread, so the same URL is never queued twice at once. When a job ends,
 * DownloadThread and DownloadController remove its URL, which allows it to be started again.
 */
package com.chinamobile.hejushushang.download;

import android.content.Context;

import com.chinamobile.hejushushang.util.Apk;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadExcutor {

	private final int THREAD_POOL_FIX = 3;
	private ExecutorService exec = Executors.newFixedThreadPool(THREAD_POOL_FIX);
	private Hashtable downloadingList;
	private static DownloadExcutor excutor = new DownloadExcutor();
	private String LOG_TAG;

	private DownloadExcutor() {
		downloadingList = new Hashtable();
		LOG_TAG = DownloadExcutor.class.getSimpleName();
	}

	public static synchronized DownloadExcutor getInstance() {

		return excutor;
	}

	/**
	 * A pool that has been shut down is replaced with a new one, so later calls to execute still
	 * run.
	 */
	public synchronized void execute(Runnable command) {

		if (exec.isShutdown()) {
			exec = Executors.newFixedThreadPool(THREAD_POOL_FIX);
		}

		exec.execute(command);

	}

	/**
	 * Returns false without starting anything if apk.url is already tracked. The put happens after
	 * queueing, but both run under this lock. A worker's removeDownloadingList needs the same
	 * lock, so it cannot run before the put.
	 */
	public synchronized boolean execute(Apk apk, Context context) {
		if (downloadingList.containsKey(apk.url)) {
			return false;
		} else {
			DownloadThread dt = new DownloadThread(apk, context);
			this.execute(dt);
			downloadingList.put(apk.url, dt);
			return true;
		}

	}

	public synchronized boolean hasTask(Apk apk) {

		return downloadingList.containsKey(apk.url);

	}

	public synchronized boolean hasThread() {

		return downloadingList.size() > 0;

	}

	public synchronized void removeDownloadingList(String url) {
		downloadingList.remove(url);

	}

	public synchronized void shutdown() {
		exec.shutdown();
	}

	public synchronized void submit(Runnable task) {
		exec.submit(task);
	}
}
