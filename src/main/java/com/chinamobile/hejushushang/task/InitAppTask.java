/*
 * Sends the app-start initialisation request with origin fixed to "1". A non-null response is
 * printed and forwarded to the handler with code 222; a null response is printed but nothing is
 * sent.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 应用启动初始化
 */
public class InitAppTask extends PublicAsyncTask {

	public InitAppTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			paramMap.put("origin", "1");
			String url = "/SoapApiServer/AppStart/InitApp";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("InitAppTask="+result);
		// On failure no message is sent at all, so the handler receives nothing from this task.
		if (result != null) {
			try {
				// 接受服务端返回的数据
				sendMessage(222, result, 0, 0);
			} catch (Exception e) {
			}
		}
	}
}
