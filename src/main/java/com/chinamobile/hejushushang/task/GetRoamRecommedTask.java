/*
 * Requests today's recommended products from /ProductServer/Product/TodayRecommed with no
 * parameters, off the UI thread. It reports the response to the handler given at construction,
 * choosing the message code by whether the response is null and by the page field.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取推荐产品
 */
public class GetRoamRecommedTask extends PublicAsyncTask {
	private static final String TAG = "GetRoamRecommedTask";
	String page = null;

	public GetRoamRecommedTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			String url = "/ProductServer/Product/TodayRecommed";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		// page is package-visible and can be set before execute. If page is null or "1", failure
		// gives 104 and success gives 103; if page is "2", they give 106 and 105.
		if (result == null) {
			// 网络连接失败,无返回数据
			sendMessage((page != null && !page.equals("1")) ? 106 : 104, null, 0, 0);
		} else {
			// 接受服务端返回的数据
			sendMessage((page != null && !page.equals("1")) ? 105 : 103, result, 0, 0);

		}
	}
}
