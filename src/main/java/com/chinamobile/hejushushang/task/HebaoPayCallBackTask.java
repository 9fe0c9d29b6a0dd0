/*
 * Looks up the payment status of the orders tied to one payment flow id, passed as the first
 * execute argument. It reports 1008 with the response text, or 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 查询支付流水对应订单的支付状态
 */
public class HebaoPayCallBackTask extends PublicAsyncTask {

	public HebaoPayCallBackTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// Without an argument, this access throws, the exception is caught, and the task
			// reports 0.
			paramMap.put("payflowid", params[0]);
			String url = "/OrderServer/Order/FlowOrdersPayStatus";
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
			sendMessage(1008, result, 0, 0);
		}
	}
}
