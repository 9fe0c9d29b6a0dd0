/*
 * Fetches the list of activity sessions as an AsyncTask. doInBackground calls HttpUtil.getHttp on
 * the activities path with an empty parameter map. onPostExecute then passes the raw response to
 * sendMessage as code 169, or sends code 0 with no payload when the request produced null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @说明 获取活动专场
 * */
public class GainActivitiesWithBaoKuanOrTeHuiTask extends PublicAsyncTask{
	
	String page = null;
	
	public GainActivitiesWithBaoKuanOrTeHuiTask(Context mContext,
			Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
 
	@Override
	protected String doInBackground(String... params) {
		String result=null;
		// Any exception from the request is printed and swallowed, so a null result is the only
		// failure signal onPostExecute reads.
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			String urlStr = "/ProductServer/Artivities/GainActivitiesWithBaoKuanOrTeHui";
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// 服务器异常
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(169, result, 0, 0);
		}
	}
}
