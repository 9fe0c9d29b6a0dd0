/*
 * Runs image download tasks on one shared pool of five threads and keeps a list of URLs in flight,
 * so a URL already being fetched is not queued twice until its task removes it.
 */
package com.chinamobile.hejushushang.img;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 *
 * 基于线程池实现
 *
 */
public class ImageDownloadExecutor {

	private final String LOG_TAG = "ImageCallback";
	private final int THREAD_POOL_FIX = 5;

	private static ImageDownloadExecutor excutor = new ImageDownloadExecutor();
	private ExecutorService exec = null;

	/**
	 * URLs with a task queued or running; ImageDownloadThread removes its entry when run finishes,
	 * whether or not the download succeeded.
	 */
	private List downloadingList = null;

	private ImageDownloadExecutor() {
		exec = Executors
				.newFixedThreadPool(THREAD_POOL_FIX);
		downloadingList = new LinkedList();
	}

	public static ImageDownloadExecutor getInstance() {
		return excutor;
	}

	public synchronized void execute(Runnable runner) {
		exec.execute(runner);
	}

	public synchronized void execute(String url) {
		// A URL already in the list is dropped silently, even if the caller asks for different
		// size limits than the pending task.
		if (downloadingList.indexOf(url) != -1)
			return;
		execute(new ImageDownloadThread(url));
		downloadingList.add(url);
	}

	public synchronized void execute(String url, int limitWith, int limitHeight) {
		if (downloadingList.indexOf(url) != -1)
			return;
		execute(new ImageDownloadThread(url, limitWith, limitHeight));
		downloadingList.add(url);
	}

	public synchronized void removefromDownloadingList(String url) {
		downloadingList.remove(url);
	}

	/**
	 * The executor is one shared instance, so after this every later execute or submit call is
	 * rejected by the pool for the rest of the process.
	 */
	public synchronized void shutdown() {
		exec.shutdown();
	}

	public synchronized void submit(Runnable runner) {
		exec.submit(runner);
	}
}
