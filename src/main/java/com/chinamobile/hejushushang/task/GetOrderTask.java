/*
 * Fetches one order by the number in the first parameter, sent as orderNo, and reports code 26
 * with the raw body, or 0 with no body on failure. The body's ResultCode is not examined, so
 * server-side errors still arrive as 26.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOrderTask extends PublicAsyncTask {

	public GetOrderTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderNo", params[0]);
			response = HttpUtil.getHttp("/OrderServer/Order/GainOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(26, result, 0, 0);
		}
	}

}
