/*
 * Fetches the record named by the jgid passed as the first parameter and reports code 1003 with
 * the raw body, or 0 with no body. Exceptions are swallowed without logging, so a network failure
 * and a missing parameter both surface only as the 0 message.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetJiGouInfoTask extends PublicAsyncTask {

	public GetJiGouInfoTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("jgid", params[0]);
			response = HttpUtil.getHttp("/ProductServer/Product/GetJiGouInfo",
					map);
		} catch (Exception e) {

		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(1003, result, 0, 0);
		}
	}

}
