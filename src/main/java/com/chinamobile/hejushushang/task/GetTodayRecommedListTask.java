/*
 * Loads today's recommendation list through HttpUtil.getHttpObject, passing a bare method name,
 * the context and an empty parameter map. It reports 137 with the response text or 138 with no
 * payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取今日推荐列表
 */
public class GetTodayRecommedListTask extends PublicAsyncTask {
	String page = null;

	public GetTodayRecommedListTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			String url = "todayRecommedList";
			response = HttpUtil.getHttpObject(url, paramMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// A null result here means getHttpObject either threw, which is caught above, or
			// returned null.
			sendMessage(138, null, 0, 0);
		} else {
			sendMessage(137, result, 0, 0);
		}
	}
}
