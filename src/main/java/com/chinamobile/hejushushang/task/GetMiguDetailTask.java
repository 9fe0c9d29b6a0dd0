/*
 * Requests the GetDetail endpoint of the MiGuDou server with an empty parameter map. It reports
 * code 1005 with the raw body, or 0 with no body when the response is null. The body's ResultCode
 * is passed on unchecked.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetMiguDetailTask extends PublicAsyncTask {

	int page = 1;

	public GetMiguDetailTask(Context mContext, Handler mHandler, int page) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.page = page;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			response = HttpUtil.getHttp("/MiGuDouServer/MiGuDou/GetDetail",
					map);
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
			sendMessage(1005, result, 0,
					0);
		}
	}
}
