/*
 * Fetches one page of today's recommended products for a category, ten per page. It uses the page
 * number fixed at construction and the category id passed to execute, then reports 103 with the
 * text, or 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 按分类分页获取今日推荐商品
 */
public class GetTodayRecommedTask extends PublicAsyncTask {
	private static final String TAG = "GetTodayRecommedTask";
	/**
	 * The only constructor always replaces this default. The value is sent as a string, so page 3
	 * becomes pageindex "3".
	 */
	int page = 1;

	public GetTodayRecommedTask(Context context, Handler handler, int page) {
		this.mContext = context;
		this.mHandler = handler;
		this.page = page;

	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			paramMap.put("pageindex", String.valueOf(page));
			paramMap.put("pagesize", "10");
			// At least one execute argument is required; without it the array access throws, and
			// the task reports 0.
			paramMap.put("categoryid", params[0]);
			String url = "/ProductServer/Product/TodayRecommed";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// 网络连接失败,无返回数据
			sendMessage(0, null, 0, 0);
		} else {
			// 接受服务端返回的数据
			sendMessage(103, result, 0, 0);
		}
	}
}
