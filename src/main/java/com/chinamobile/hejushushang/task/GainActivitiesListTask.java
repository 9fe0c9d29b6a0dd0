/*
 * Fetches the activity list on the worker thread and forwards the raw body.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.http.HttpRequestUrl;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取活动列表 (227: handled by gainActivitiesListSuccess in RecommendFragment / RoamActivity2)
 */
public class GainActivitiesListTask extends PublicAsyncTask {

	public GainActivitiesListTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// The map is empty, so the request carries no arguments.
			Map<String, Object> map = new HashMap<String, Object>();
			result = HttpUtil.getHttp(HttpRequestUrl.GainActivitiesList, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The body is not checked, so an error reply still goes out as 227.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(227, result, 0, 0);
		}
	}
}
