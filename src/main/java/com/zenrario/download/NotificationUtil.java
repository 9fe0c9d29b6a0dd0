/*
 * Downloads a file from a URL into Contents.apkpath on the calling thread and mirrors the download
 * in the notification with the given id. Each read appends to the file and adds to a byte total;
 * the notification is reposted only when the whole percent changes. When the download ends, the
 * same notification becomes a finished entry, and tapping it opens the package installer on the
 * file through FileUtils.uriForOtherApp. An IOException leaves a failure text instead, and both
 * outcomes end with one final notify.
 */
package com.zenrario.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update package to Contents.apkpath on the calling (worker) thread, showing its
 * progress in notification id; when done, tapping the notification installs it.
 */
public class NotificationUtil {

	public static void notifyPtogressNotification(Context context, String url, String name, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8 and later show no notification without a channel, so one is created first;
		// creating "download" again on a later call only updates its name.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("download", name, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "download");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setTicker(name).setContentTitle(name).setWhen(0);
		File file = new File(Contents.apkpath);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			long size = conn.getContentLength(), done = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[10240];
			int len, shown = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// getContentLength gives -1 when the server sends no length, so the bar then stays
				// at 0. Example: with size 2,000,000 and done 30,720, integer division gives
				// 3,072,000 / 2,000,000 = 1.
				int progress = size > 0 ? (int) (done * 100 / size) : 0;
				// Because shown starts at -1, the first chunk always posts; after that a post
				// happens only when the percent moves, so at most 101 progress posts are made.
				if (progress != shown) {
					shown = progress;
					builder.setProgress(100, progress, false)
							.setContentText(context.getString(R.string.downloading) + progress + "%)");
					nm.notify(id, builder.build());
				}
			}
			out.close();
			in.close();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(FileUtils.uriForOtherApp(context, file), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// A maximum of 0 removes the progress bar from the finished notification.
			builder.setProgress(0, 0, false).setContentText(context.getString(R.string.download_sucu))
					.setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_IMMUTABLE));
		} catch (IOException e) {
			builder.setContentText(context.getString(R.string.download_failed));
		}
		nm.notify(id, builder.build());
	}
}
