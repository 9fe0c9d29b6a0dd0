/*
 * Fetches the brand categories with an empty parameter map and reports the raw reply as code 70,
 * or 0 when the request returned null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取所有品牌
 */
public class GetBusinessTask extends PublicAsyncTask {

	public GetBusinessTask(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		// The map and path are built outside the try, so only the network call can fail, and that
		// failure leaves result null.
		Map<String, Object> map = new HashMap<String, Object>();
		String urlStr = "/ProductServer/Product/GetBrandCategory";
		String result = null;
		try {
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(70, result, 0, 0);
		}
	}
}
