/*
 * Sends a phone number, an SMS code and a new password entered twice to the store registration
 * endpoint in the background. It then calls sendMessage with 0 on a null response, or with 1 and
 * the unparsed response otherwise.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class VerifyPasswordTask extends PublicAsyncTask {

	public VerifyPasswordTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		try {

			// 参数1:smscode
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// params needs four entries in this order: phone, code, password, repeated password.
			hm.put("phonenumber", params[0]);
			hm.put("smscode", params[1]);
			hm.put("newPassword", params[2]);
			hm.put("repeatNewPassword", params[3]);
			result = HttpUtil.getHttp("/StoreServer/Store/RegisterStore", hm);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The response body is not inspected, so any non-null text counts as a success message.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(1, result, 0, 0);
		}

	}
}
