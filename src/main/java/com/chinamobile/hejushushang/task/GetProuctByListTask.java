/*
 * Requests a page of products for a category, filtered by jgid, sortid and brandid with an
 * optional sequence value, and reports the response text to the handler. The reply code does not
 * depend on the page: 139 with text, 0 without.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 商品分类列表
 *
 */
public class GetProuctByListTask extends PublicAsyncTask {
	private String mPage = null;
	public GetProuctByListTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// params must supply six entries in this order: categoryId, jgid, sortid, pageIndex,
			// sequence, brandid. Only sequence is dropped when null; a null in any other entry is
			// put into the map as null.
			hashMap.put("categoryId", params[0]);
			hashMap.put("jgid", params[1]);
			hashMap.put("sortid", params[2]);
			hashMap.put("pageIndex", params[3]);
			if(params[4]!=null)
				hashMap.put("sequence", params[4]);
			hashMap.put("brandid", params[5]);
			mPage = params[3];
			jo = HttpUtil.getHttp("/ProductServer/Product/GetProductByList",	hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(139, result, 0, 0);
		}
	}
}
