/*
 * Posts a sign code and phone number to the sign code verification endpoint. Without parsing the
 * reply, it sends 0 on null or 7 with the raw response.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class VerifySignCodeTask extends PublicAsyncTask {

	public VerifySignCodeTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		try {

			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("signcode", params[0]);
			hm.put("phonenumber", params[1]);
			String str0 = (String) hm.get("signcode");
			String str1 = (String) hm.get("phonenumber");
			result = HttpUtil.getHttp("/SmsServer/SMS/VerifySignCode", hm);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Any non-null response, including one that reports a failed check, is forwarded with 7,
		// so the receiver must read the result code itself.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {

			sendMessage(7, result, 0, 0);
		}

	}
}
