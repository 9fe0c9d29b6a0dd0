/*
 * Handles system download broadcasts. When a download completes, it looks up that entry in the
 * DownloadManager and opens the local file with the package-archive view intent. A notification
 * click is recognised, but only the clicked download ids are read.
 */
package com.chinamobile.hejushushang.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

	private static final String TAG = DownloadCompleteReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {

		long completeDownloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager downManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			Query down = new Query();
			down.setFilterById(intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			Cursor c = downManager.query(down);
			// An empty cursor, where no entry matches the id, makes the method return without
			// doing anything.
			if (c.moveToFirst()) {
				int columnIndex = c
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
				String fileName = c.getString(columnIndex);

				if (fileName != null) {
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// activity, and starting an activity from it without a new task fails.
					context.startActivity(new Intent(Intent.ACTION_VIEW)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.setDataAndType(Uri.fromFile(new File(fileName)),
									"application/vnd.android.package-archive"));

				}
			}
		} else if (intent.getAction().equals(
				DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

			long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
		}
	}

}
