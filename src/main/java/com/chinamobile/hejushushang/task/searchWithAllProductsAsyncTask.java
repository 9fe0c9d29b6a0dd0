/*
 * Searches all products for the keyword in params[0] at the page number given to the constructor.
 * It sends 0 for a null result, 164 for page 1 and 166 for any other page, the last two with the
 * raw response.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class searchWithAllProductsAsyncTask extends PublicAsyncTask {

	/**
	 * Page index fixed at construction. It is sent as pageIndex and also picks the message code.
	 */
	int page;

	public searchWithAllProductsAsyncTask(Context context, Handler handler, int page) {
		this.mContext = context;
		this.mHandler = handler;
		this.page = page;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("keyword", params[0]);
			hm.put("pageIndex", page);
			result = HttpUtil.getHttp("/ProductServer/Product/SearchWithAllProducts", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
			return;
		} else  {
			try {
				// Example: a task built with page 2 reports with 166, so the receiver can tell the
				// first page apart from later ones.
				if (page == 1) {
					sendMessage(164, result, 0, 0);
				} else {
					sendMessage(166, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
