/*
 * Receives the async task's result messages for SalesOrderActivity, dismisses the progress dialog
 * on every message and dispatches on msg.what.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Handler;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

class SalesOrderHandler extends Handler{
	final SalesOrderActivity activity;
	SalesOrderHandler(SalesOrderActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		ProgressDialogOperate.dismissProgressDialog();
		// This only warns when WiFi is inactive; the message is still handled below.
		if (HttpUtil.isWiFiActive(activity) == false) {
			Toast.makeText(activity,
					activity.getString(R.string.httperror), Toast.LENGTH_SHORT)
					.show();
		}
		String jsonString = msg.obj != null ? msg.obj.toString() : "";
		// Code 36 hands the JSON text to reflashOrder; 0 shows an error and then stops the task as
		// 155 and 1036 do; other codes only dismiss the dialog.
		switch (msg.what) {
		case 0:
			ProgressDialogOperate.dismissProgressDialog();
			Toast.makeText(activity,
					activity.getString(R.string.data_err2), Toast.LENGTH_SHORT)
					.show();
			// falls through to stop the task
		case 155:
		case 1036:
			activity.stopAllTask();
			break;
		case 36:
			activity.reflashOrder(jsonString);
			break;
		}
	};
}
