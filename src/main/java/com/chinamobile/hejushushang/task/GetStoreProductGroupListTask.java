/*
 * Loads the store's product group list in the background and reports to the handler: 126 with the
 * response text, or 127 with no payload if the request threw or returned null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取店内商品分组列表
 */
public class GetStoreProductGroupListTask extends PublicAsyncTask {

	public GetStoreProductGroupListTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			String url = "GetStoreProductGroupList";
			// This passes a bare method name and the context to getHttpObject instead of a server
			// path, so HttpUtil decides how that name becomes a request.
			response = HttpUtil.getHttpObject(url, paramMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// 网络连接失败,无返回数据
			sendMessage(127, null, 0, 0);
		} else {
			// 接受服务端返回的数据
			sendMessage(126, result, 0, 0);

		}
	}
}
