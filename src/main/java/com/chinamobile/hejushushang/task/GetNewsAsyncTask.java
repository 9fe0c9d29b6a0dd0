/*
 * Requests the information list through HttpUtil.getHttpObject with an empty parameter map. It
 * reports code 25 with the raw body, or 0 with no body when the response is null. Any arguments
 * passed to execute are ignored.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetNewsAsyncTask extends PublicAsyncTask {
	
	public GetNewsAsyncTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			response = HttpUtil.getHttpObject("getInformationList", map,
					mContext);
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
			sendMessage(25, result, 0, 0);
		}
	}
}
