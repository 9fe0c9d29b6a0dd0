/*
 * Fetches one page of transaction records from /PayServer/HeDouPay/GrainTransRecord, thirty per
 * page, using the page number set at construction. It reports 428 with the text, or 0 with no
 * payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 查询合斗交易记录
 */
public class GrainTransRecordTask extends PublicAsyncTask {
	int page = 1;

	public GrainTransRecordTask(Context context, Handler handler, int page) {
		this.mContext = context;
		this.mHandler = handler;
		this.page=page;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// The page index goes into the map as an Integer, while pagesize is a String, so
			// HttpUtil receives values of mixed types.
			paramMap.put("pageindex",page);
			paramMap.put("pagesize", "30");
			String url = "/PayServer/HeDouPay/GrainTransRecord";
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
			sendMessage(428, result, 0, 0);
		}
	}
}
