/*
 * Sends the exchange request on the worker thread and passes the body to the handler without
 * reading it.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.http.HttpRequestUrl;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 兑换和豆: params[0] is the phone number. Any body goes out unparsed as 1014, null gives 0.
 */
public class ExChangeHeDouTask extends PublicAsyncTask {

	public ExChangeHeDouTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// The key is spelled telphone.
			hm.put("telphone", params[0]);
			result = HttpUtil.getHttp(HttpRequestUrl.ExChangeHeDou, hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The handler of 1014 must parse the body itself, since it arrives as obj.
		sendMessage(result == null ? 0 : 1014, result, 0, 0);
	}
}
