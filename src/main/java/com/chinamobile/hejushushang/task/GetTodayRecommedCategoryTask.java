/*
 * Fetches the category list from /ProductServer/Product/GetCategory and reports 137 with the
 * response text, or 0 with no payload when nothing came back.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取分类
 */
public class GetTodayRecommedCategoryTask extends PublicAsyncTask {
	String page = null;

	public GetTodayRecommedCategoryTask(Context context, Handler handler) {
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
		// Success uses the same code 137 as GetRoamRecommedCategoryTask, but failure sends 0 here
		// rather than 138.
		if (result == null) {
			// 网络连接失败,无返回数据
			sendMessage(0, null, 0, 0);
		} else {
			// 接受服务端返回的数据
			sendMessage(137, result, 0, 0);
		}
	}
}
