/*
 * Fetches the category list from /ProductServer/Product/GetCategory on a background thread with an
 * empty parameter map. It then reports to the handler given at construction: code 137 with the
 * response text, or 138 with no payload when no response came back.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取分类
 */
public class GetRoamRecommedCategoryTask extends PublicAsyncTask {
	private static final String TAG = GetRoamRecommedCategoryTask.class.getName();
	String page = null;

	public GetRoamRecommedCategoryTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			String url = "/ProductServer/Product/GetCategory";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		// A null result means either getHttp threw, which doInBackground catches, or getHttp
		// returned null.
		if (result == null) {
			// 网络连接失败,无返回数据
			sendMessage(138, null, 0, 0);
		} else {
			// 接受服务端返回的数据
			sendMessage(137, result, 0, 0);

		}
	}
}
