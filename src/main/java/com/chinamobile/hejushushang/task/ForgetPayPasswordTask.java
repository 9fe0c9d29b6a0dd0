/*
 * Requests an SMS code on the worker thread and maps the reply's ResultCode to a handler message
 * on the UI thread.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记支付密码, sends the SMS code: params are the phone number and the SMS type. ResultCode
 * "1000" gives 415, any other 416, no readable reply 0.
 */
public class ForgetPayPasswordTask extends PublicAsyncTask {

	public ForgetPayPasswordTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("phonenumber", params[0]);
			// params[0] is the phone number and params[1] the SMS type; missing entries throw
			// inside the try and end as message 0.
			hm.put("smstype", params[1]);
			result = HttpUtil.getHttp("/SmsServer/SMS/SendSmsCode", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A null or non-JSON result throws here and gives 0; getString compares the ResultCode
			// as text.
			sendMessage(new JSONObject(result).getString("ResultCode").equals("1000") ? 415 : 416, result, 0, 0);
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
