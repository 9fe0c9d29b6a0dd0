/*
 * Requests an SMS code for a phone number, optionally attaching an encoded verification value. It
 * reports a null response with 0 or forwards the raw response with 5.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class VerifyPhoneNumberTask extends PublicAsyncTask {

	public VerifyPhoneNumberTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("smstype", params[0]);
			hm.put("phonenumber", params[1]);
			// vCode is sent only when params[2] is non-null and non-empty. params must still have
			// at least three entries, or the index throws and result stays null.
			if (params[2] != null && !"".equals(params[2])) {
				// The value goes through Base64Util.encodeStr before sending.
				hm.put("vCode", Base64Util.encodeStr(params[2]));
			}
			result = HttpUtil.getHttp("/SmsServer/SMS/SendSmsCode", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(5, result, 0, 0);
		}

	}
}
