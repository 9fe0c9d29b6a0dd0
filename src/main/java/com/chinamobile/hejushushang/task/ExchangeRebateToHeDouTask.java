/*
 * Sends the exchange amount on the worker thread and passes the body on unparsed.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 收益兑换合豆: params[0] is the amount. Any body goes out unparsed as 429, null gives 1036.
 */
public class ExchangeRebateToHeDouTask extends PublicAsyncTask {

	public ExchangeRebateToHeDouTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The amount is sent as the string it was given.
			map.put("num", params[0]);
			result = HttpUtil.getHttp("/PayServer/HeDouPay/ExchangeRebateToHeDou", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The codes run the other way from most tasks here: null gives 1036, and any body gives
		// 429.
		sendMessage(result == null ? 1036 : 429, result, 0, 0);
	}
}
