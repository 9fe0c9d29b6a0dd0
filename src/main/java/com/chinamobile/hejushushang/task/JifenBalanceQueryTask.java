/*
 * Queries the points balance for a phone number verified by an SMS code, both passed to execute in
 * that order. It reports 1011 with the response text, or 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class JifenBalanceQueryTask extends PublicAsyncTask {
	public JifenBalanceQueryTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// If either argument is missing, the access throws inside the try and the task reports
			// 0.
			paramMap.put("telphone", params[0]);// 手机号
			paramMap.put("smsCode", params[1]);// 验证码
			String url = "/MobileMarketingPlatform/Interface/GetIntegralInfo";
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
			sendMessage(1011, result, 0, 0);
		}
	}
}
