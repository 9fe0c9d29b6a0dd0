/*
 * Handles messages from the address save task on the main thread. It parses msg.obj as JSON when
 * present, closes the progress dialog and acts on msg.what. Code 0 and any exception show the
 * generic failure toast and cancel the task; 192 reports success, returns RESULT_OK and finishes;
 * 193 reports failure and keeps the page open for another try.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONObject;

/**
 * 收货地址更新结果接收Handler类，判定更新/添加地址的成功与否。
 *
 */
class EditResultHandler extends Handler {
		EditResultHandler(AddAddressActivity activity) {
			this.activity = activity;
		}

		final AddAddressActivity activity;
		
		@Override
		@SuppressLint("NewApi") public void handleMessage(Message msg) {
			JSONObject objResult = null;

			try {
				if (msg.obj != null) {
					// If msg.obj is not valid JSON, the constructor throws and the catch runs
					// before the switch is reached.
					objResult = new JSONObject(msg.obj.toString());
				}

				// Codes other than 0, 192 and 193 match no case, so nothing happens and the
				// progress dialog stays open.
				switch (msg.what) {
				case 0: {
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(this.activity.mContext, activity.getString(R.string.toastRequestFailByInput),
							Toast.LENGTH_SHORT).show();
					activity.stopAllTask();
				}
					break;

				// 添加/更新收货地址成功
				case 192: {
					ProgressDialogOperate.dismissProgressDialog();
					// Clearing the reference lets the next save start a new task.
					activity.editBookTask = null;
					if(activity.isEdit){
						Toast.makeText(activity.mContext, this.activity.getString(R.string.toastAddressUpdateSuccess),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity.mContext, this.activity.getString(R.string.toastAddressAddSuccess),Toast.LENGTH_SHORT).show();
					}
					Intent editResultIntent = new Intent();
					activity.setResult(Activity.RESULT_OK, editResultIntent);
					// Only when the page was opened from order commit does the returned Intent
					// carry the server's JSON under "address"; this needs a non-null msg.obj,
					// since otherwise toString throws and the catch runs.
					if("CommitOrder".equals(activity.editIntent.getStringExtra("page_from"))){
						editResultIntent.putExtra("address", objResult.toString());
					}
					activity.finish();
				}
					break;

				// 添加/更新收货地址失败
				case 193: {
					ProgressDialogOperate.dismissProgressDialog();
					activity.editBookTask = null;
					if(activity.isEdit){
						Toast.makeText(activity.mContext, this.activity.getString(R.string.toastAddressUpdateFail),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity.mContext, this.activity.getString(R.string.toastAddressAddFail),Toast.LENGTH_SHORT).show();
					}
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.activity.mContext, this.activity.getString(R.string.toastRequestFailByInput),Toast.LENGTH_SHORT).show();
				activity.stopAllTask();
			}
		}
	}
