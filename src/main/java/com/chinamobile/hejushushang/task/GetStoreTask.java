/*
 * Fetches the store's details from /StoreServer/Store/GainStore with no parameters. It reports to
 * the handler 15 with the response text, or 1015 with no payload when the request threw or
 * returned null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetStoreTask extends PublicAsyncTask {

	/**
	 * Takes the handler before the context, the reverse of the argument order in most of the other
	 * tasks here.
	 */
	public GetStoreTask(Handler mHandler, Context mContext) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			String url = "/StoreServer/Store/GainStore";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// 接受服务端返回的数据
			sendMessage(15, result, 0, 0);
		} else {
			// 网络连接失败
			sendMessage(1015, null, 0, 0);
		}

	}
}
