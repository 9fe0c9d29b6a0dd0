/*
 * Maps each download URL to the DownloadNotifier that reports on it, and turns status updates from
 * download threads into notifier calls. The two end statuses, failed and valid, unregister the URL
 * here and in DownloadExcutor before the notifier is called. Later updates for that URL are then
 * ignored until it is registered again. Every notifier call is gated on the "shownotify"
 * preference, which reads as false when unset.
 */
package com.chinamobile.hejushushang.download;

import android.content.Context;

import com.chinamobile.hejushushang.util.Apk;
import com.chinamobile.hejushushang.util.GSApplication;

import java.io.File;
import java.util.Hashtable;

public class DownloadController {

	/**
	 * Keys are URL strings and values are DownloadNotifier objects; the cast in
	 * getController(String) relies on registController being the only writer.
	 */
	private final Hashtable controllerkMap;
	private static DownloadController controller = new DownloadController();
	private String LOG_TAG = "DownloadDatabaseHelper";

	private DownloadController() {
		controllerkMap = new Hashtable();
	}

	public static DownloadController getController() {
		return controller;
	}

	private void removeDownloadFile(String apkId) {
		try {
			File file = GSApplication.getInstance().getFileStreamPath(
					apkId + ".apk");
			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
		}
	}

	public DownloadNotifier getController(String url) {
		return (DownloadNotifier) controllerkMap.get(url);
	}

	/**
	 * Synchronized on the singleton, so updates from several pool threads are delivered one at a
	 * time. The notifier gets the passed Apk first, so its handlers read the current offset and
	 * size. The call does nothing when no notifier is registered for apk.url.
	 */
	public synchronized void notifyController(Apk apk, DownloadStatus status,
			Context appContext) {
		DownloadNotifier downloadNotifier = getController(apk.url);
		if (downloadNotifier != null) {
			downloadNotifier.setApk(apk);

			if (status == DownloadStatus.WAIT_DOWNLOAD) {
				System.out.println("notifyController WAIT_DOWNLOAD");
				boolean shownotify = DownloadSharedPreferences.getInstance(
						appContext).getBooleanValue("shownotify");
				if (shownotify)
					downloadNotifier.handleWaitDownload();

			} else if (status == DownloadStatus.DOWNLOADING) {
				boolean shownotify = DownloadSharedPreferences.getInstance(
						appContext).getBooleanValue("shownotify");
				if (shownotify)
					downloadNotifier.handleDownloading();

			} else if (status == DownloadStatus.DOWNLOAD_FAILED) {
				System.out.println("notifyController DOWNLOAD_FAILED");
				getController().removeController(apk.url);
				DownloadExcutor.getInstance().removeDownloadingList(apk.url);
				boolean shownotify = DownloadSharedPreferences.getInstance(
						appContext).getBooleanValue("shownotify");
				if (shownotify)
					downloadNotifier.handleDownloadFailed();

			} else if (status == DownloadStatus.DOWNLOAD_VALID) {
				System.out.println("notifyController DOWNLOAD_VALID");
				getController().removeController(apk.url);
				DownloadExcutor.getInstance().removeDownloadingList(apk.url);
				boolean shownotify = DownloadSharedPreferences.getInstance(
						appContext).getBooleanValue("shownotify");
				if (shownotify)
					downloadNotifier.handleDownLoadValid();

			}
		}
	}

	/**
	 * One notifier may be registered under several URLs, and registering a URL again replaces its
	 * earlier notifier. Null or empty arguments are ignored.
	 */
	public synchronized void registController(DownloadNotifier nofity,
			String... url) {
		if (url == null || url.length == 0) {
			return;
		}
		for (String ur : url) {
			controllerkMap.put(ur, nofity);
		}

	}

	public synchronized void removeController(String... url) {
		if (url == null || url.length == 0) {
			return;
		}
		for (String ur : url) {
			controllerkMap.remove(ur);
		}

	}
}
