/*
 * Fetches one order by the id in the first parameter through HttpUtil.getHttpObject. It reports
 * code 26 with the raw body, or 0 with no body when the request throws or returns null.
 * GetOrderTask also replies with 26, so a handler shared by both cannot tell which task answered.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOrderAsyncTask extends PublicAsyncTask {

	public GetOrderAsyncTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderid", params[0]);
			response = HttpUtil.getHttpObject("getOrder", map, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(26, result, 0, 0);
		}
	}

}
