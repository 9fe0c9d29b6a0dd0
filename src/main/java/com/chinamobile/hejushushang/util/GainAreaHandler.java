/*
 * Delivers GainAreaListTask results to ChoiseAreaDialog on the handler's thread, choosing by
 * msg.what: 0 is a server error, 194 a success whose JSON rebuilds the area spinners and 195 a
 * failure reported with a toast. Other codes are ignored.
 */
package com.chinamobile.hejushushang.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;

import org.json.JSONObject;

class GainAreaHandler extends Handler {
	final ChoiseAreaDialog dialog;
	
	GainAreaHandler(ChoiseAreaDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		JSONObject jsonObject = null;
		try {
			// msg.obj is parsed before the switch, so text that is not JSON ends in the catch as a
			// server error whatever the code.
			if (msg.obj != null) {
				jsonObject = new JSONObject(msg.obj.toString());
			}
			switch (msg.what) {
			case 0:
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(dialog.mContext,
						dialog.mContext.getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				dialog.stopAllTask();
				break;
			case 194:
				//response success
				ProgressDialogOperate.dismissProgressDialog();
				// Clearing the reference lets runGainAreaListTask start the next request.
				dialog.gainAreaListTask = null;
				dialog.getGainAreaList(jsonObject);
				break;
			case 195:
				//response fail
				ProgressDialogOperate.dismissProgressDialog();
				dialog.gainAreaListTask = null;
				Toast.makeText(dialog.mContext,
						dialog.mContext.getString(R.string.get_area_fail),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(dialog.mContext,
					dialog.mContext.getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
			dialog.stopAllTask();
		}
	}

}
