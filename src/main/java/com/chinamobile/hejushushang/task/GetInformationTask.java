/*
 * Fetches one information item by the id in the first parameter through HttpUtil.getHttpObject and
 * reports the body under code 120. A null response gets code 121 with no body, including one left
 * by a caught exception such as an empty params array.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetInformationTask extends PublicAsyncTask {

	public GetInformationTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", params[0]);
			response = HttpUtil.getHttpObject("getInformation", map,
					mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			sendMessage(120, result, 0, 0);
		} else {
			sendMessage(121, null, 0, 0);
		}
	}
}
