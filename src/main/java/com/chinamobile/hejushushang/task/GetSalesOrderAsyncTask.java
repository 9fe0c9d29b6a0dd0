/*
 * Fetches sales order figures for one count date from /ReportServer/Report/GainSalesOrder in the
 * background. It reports to the handler either code 36 with the response text, or 0 with no
 * payload when nothing came back.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetSalesOrderAsyncTask extends PublicAsyncTask {
	public GetSalesOrderAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// params[0] is required: execute with no arguments throws
			// ArrayIndexOutOfBoundsException, which the catch turns into a null response and code
			// 0.
			paramMap.put("countdate", params[0]);
			String url = "/ReportServer/Report/GainSalesOrder";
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
			sendMessage(36, result, 0, 0);
		}
	}
}
