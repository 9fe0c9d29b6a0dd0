/*
 * Checks a sign code for a phone number at the SMS verification endpoint and branches on the
 * ResultCode in the JSON reply. "1000" sends 419 and any other code sends 420, both carrying the
 * raw text. A null response or any parse failure sends 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyRndOfPayPasswordTask extends PublicAsyncTask {

	public VerifyRndOfPayPasswordTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		try {

			HashMap<String, Object> hm = new HashMap<String, Object>();
			// params[0] is the sign code and params[1] the phone number.
			hm.put("signcode", params[0]);
			hm.put("phonenumber", params[1]);

			result = HttpUtil.getHttp("/SmsServer/SMS/VerifySignCode", hm);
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

			try {
				JSONObject jo = new JSONObject(result);
				System.out.println("jo=" + jo.toString());
				// A missing ResultCode key makes org.json getString throw, which routes to the
				// failure message.
				String ResultCode = jo.getString("ResultCode");
				if (ResultCode.equals("1000")) {
					sendMessage(419, result, 0, 0);
				} else {
					sendMessage(420, result, 0, 0);
				}

			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}

	}
}
