package com.chinamobile.hejushushang.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zenrario.download.NotificationUtil;

/**
 * 
 *         DownloadService : 用IntentService来实现更新的操作
 * 
 */
public class DownloadService extends IntentService {
	// Actions when calling the service
	private static final String ACTION_DOWNLOAD = "com.chinamobile.hejushushang.action.download";

	// Action extras parameters
	private static final String EXTRA_DESCRIPTION = "com.chinamobile.hejushushang.extra.description";
	private static final String EXTRA_APKNAME = "com.chinamobile.hejushushang.extra.apkName";
    private static final String EXTRA_URISTRING="com.chinamobile.hejushushang.extra.uriString";

	/**
	 * Starts this service to perform action Download with the given parameters.
	 * If the service is already performing a task this action will be queued.
	 * 
	 * @see IntentService
	 * 
	 * @param context
	 * 
	 * @param description
	 * @param apkName
	 * @param uri
	 */
	public static void startActionDownload(Context context,
			CharSequence description, CharSequence apkName, String uri) {
		// Each call queues one intent; IntentService handles them one at a time on its worker
		// thread and stops when the queue is empty.
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(ACTION_DOWNLOAD);
		intent.putExtra(EXTRA_APKNAME, apkName);
		intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_URISTRING, uri);
		context.startService(intent);
	}

	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns,
	 * IntentService stops the service, as appropriate.
	 * 
	 * 结合Notification,用于后台下载升级包
	 */

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent can be null when the system restarts the service; such starts are ignored, as
		// are other actions.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_DOWNLOAD.equals(action)) {
				final String apkName = intent.getStringExtra(EXTRA_APKNAME);
                String fileUri=intent.getStringExtra(EXTRA_URISTRING);
				
				// Runs on the worker thread, so blocking work here keeps the UI thread free.
				NotificationUtil.notifyPtogressNotification(
						getApplicationContext(), fileUri, apkName, 3);
			}
		}
	}
}
