/*
 * Fetches one page of the store's product list, filtered by sort order, keyword, category and an
 * optional sequence. The page index read in the background is kept, so the UI-thread callback can
 * pick a message code that tells a first load from a later page.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品列表
 */
public class GetStoreProductListAsyncTask extends PublicAsyncTask {
	/**
	 * doInBackground sets this from params[1] and onPostExecute reads it; AsyncTask runs the two
	 * in that order.
	 */
	String page = null;

	public GetStoreProductListAsyncTask(Handler handler, Context context) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			page = params[1];
			HashMap paramMap = new HashMap();
			// params[0] must parse as an int, or a NumberFormatException is caught and the task
			// reports 0. At least four arguments are needed, because params[3] is read
			// unconditionally.
			paramMap.put("sort", Integer.parseInt(params[0]));
			paramMap.put("pageindex", params[1]);
			if (params[2] != null) {
				paramMap.put("keywords", params[2]);
			} else {
				// A null keyword is sent as an empty string, while a null category is simply left
				// out.
				paramMap.put("keywords", "");
			}
			if (params[3] != null) {
				paramMap.put("categoryId", params[3]);
			}
			// The fifth argument is optional; when it is present but null, no sequence is sent.
			if (params.length == 5) {
				if (params[4] != null) {
					paramMap.put("sequence", params[4]);
				}
			}
			String url = "/ProductServer/Product/GetStoreProductList";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result gives 0; page "1" gives 78; page "3" gives 80.
		sendMessage((result == null) ? 0 : ((page != null && !page.equals("1")) ? 80 : 78), result, 0, 0);
	}
}
