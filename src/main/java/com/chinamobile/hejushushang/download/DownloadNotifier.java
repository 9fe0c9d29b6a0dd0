/*
 * Shows the state of one Apk download as a system notification through the four
 * DownloadStatus.DownloadHandler callbacks. Each handler builds a Notification with the apk name
 * as title and ticker, a progress bar and a green LED blinking 300 ms on and 1000 ms off. It then
 * posts it under the package name as tag with id 0, so each call replaces the last one instead of
 * stacking. Only the completed state attaches a tap action, which opens the installer on the file
 * at Contents.apkpath. setApk swaps the Apk whose name and offset later calls read.
 */
package com.chinamobile.hejushushang.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Apk;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.FileUtils;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadNotifier implements DownloadStatus.DownloadHandler {
	/**
	 * Application context taken from the constructor argument; every handler uses it for the
	 * notification service, strings and builder.
	 */
	Context appContext = null;
	Apk apk = null;

	public DownloadNotifier(Apk a, Context context) {
		this.apk = a;

		appContext = context.getApplicationContext();
	}

	/**
	 * Wraps an ACTION_VIEW of the APK, with the package archive MIME type, in a PendingIntent with
	 * request code 0. The URI comes from FileUtils.uriForOtherApp, and
	 * FLAG_GRANT_READ_URI_PERMISSION lets the opened activity read it. FLAG_IMMUTABLE keeps the
	 * intent's contents from being changed when it is sent.
	 */
	private PendingIntent getPendingIntallIntent(Context context) {

		File f = new File(Contents.apkpath);
		Uri apkuri = FileUtils.uriForOtherApp(context, f);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkuri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		return pi;

	}

	private static Bitmap getResBitmap(Context context, int res) {
		return null;
	}

	@Override
	public void handleDownLoadValid() {
		NotificationManager nm = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The full bar (100 of 100) marks the download as finished, and this is the only state
		// given a content intent.
		Notification n = new Notification.Builder(appContext)
		
				.setProgress(100, 100, false)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(getPendingIntallIntent(appContext))
				.setTicker(apk.name)
				.setContentText(appContext.getString(R.string.download_sucu))
				.setContentTitle(apk.name).setWhen(0).getNotification();
		// These LED fields only take effect because FLAG_SHOW_LIGHTS is added below.
		n.ledARGB = Color.GREEN;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;

		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		nm.notify(appContext.getPackageName(), 0, n);

	}

	@Override
	public void handleDownloadFailed() {

		NotificationManager nm = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Percentage from bytes so far over total size, e.g. offset 5,242,880 of size 10,485,760
		// gives 524,288,000 / 10,485,760 = 50; the bar freezes at the point of failure.
		long percent = apk.offset * 100;
		int process = (int) (percent / apk.size);
		Notification n = new Notification.Builder(appContext)
		
				.setProgress(100, process, false)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(apk.name)
				.setContentText(appContext.getString(R.string.download_failed))
				.setContentTitle(apk.name)

				.setWhen(0).getNotification();
		n.ledARGB = Color.GREEN;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;

		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		nm.notify(appContext.getPackageName(), 0, n);

	}

	@Override
	public void handleDownloading() {
		NotificationManager nm = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long percent = apk.offset * 100;
		int process = (int) (percent / apk.size);
		
		// The text is the downloading string followed by the percentage and a closing parenthesis,
		// e.g. "…42%)".
		Notification n = new Notification.Builder(appContext)
				.setProgress(100, process, false)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(apk.name)
				.setContentText(
						appContext.getString(R.string.downloading)
								+ String.valueOf(process) + "%)")
				.setContentTitle(apk.name).setWhen(0).getNotification();
		n.ledARGB = Color.GREEN;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;

		n.flags |= Notification.FLAG_SHOW_LIGHTS;

	
		nm.notify(appContext.getPackageName(), 0, n);
		
	}

	@Override
	public void handleWaitDownload() {

		NotificationManager nm = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// An empty bar (0 of 100) marks a download queued but not yet started.
		Notification n = new Notification.Builder(appContext)
		
				.setProgress(100, 0, false)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(apk.name)
				.setContentText(appContext.getString(R.string.download_waiting))
				.setContentTitle(apk.name).setWhen(0).getNotification();
		n.ledARGB = Color.GREEN;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;

		n.flags |= Notification.FLAG_SHOW_LIGHTS;
	
		nm.notify(appContext.getPackageName(), 0, n);

	}

	/**
	 * Replaces the Apk read by later handler calls; the notification tag and id stay the same.
	 */
	public void setApk(Apk a) {
		this.apk = a;
	}

}
