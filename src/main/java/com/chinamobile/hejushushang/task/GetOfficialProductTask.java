/*
 * Requests the official product list through HttpUtil.getHttpObject with the parameter sort set to
 * "1". It reports the raw body on success, or no body on a null response. The code depends on
 * page: when page is null or "1", success is 103 and failure 104; otherwise they are 105 and 106.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOfficialProductTask extends PublicAsyncTask{
	private static final String TAG = "GetTodayRecommedTask";
	String page = null;
	public GetOfficialProductTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sort", "1");
			response = HttpUtil.getHttpObject("GetOfficialProductList", map, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(page == null || page.equals("1") ? 104 : 106, null, 0, 0);
		} else {
			sendMessage(page == null || page.equals("1") ? 103 : 105, result, 0, 0);
		}
	}
}
