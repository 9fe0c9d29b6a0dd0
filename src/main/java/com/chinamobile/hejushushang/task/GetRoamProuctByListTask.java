/*
 * Requests a page of roaming products by category, jgid and sortid and reports the reply to the
 * handler with a code chosen by success and page. doInBackground stores params[3] in mPage, which
 * onPostExecute compares with "1" to pick a first-page or later-page code.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 漫游商品列表
 * 
 * 
 */
public class GetRoamProuctByListTask extends PublicAsyncTask {
	/**
	 * Set only after the first three params are added, and onPostExecute reads it without a null
	 * check, so params must hold at least four entries.
	 */
	private String mPage = null;

	public GetRoamProuctByListTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String jo = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("categoryId", params[0]);
			hashMap.put("jgid", params[1]);
			hashMap.put("sortid", params[2]);
			hashMap.put("pageIndex", params[3]);
			mPage = params[3];
			jo = HttpUtil.getHttp("/ProductServer/Product/GetProductByList",	hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	protected void onPostExecute(String result) {
		// Example: page "1" sends 139 with text or 140 without, and page "2" sends 141 or 142.
		if (result == null) {
			if (mPage.equals("1")) {
				sendMessage(140, null, 0, 0);
			} else {
				sendMessage(142, null, 0, 0);
			}
		} else {
			if (mPage.equals("1")) {
			sendMessage(139, result, 0, 0);
			} else {
				sendMessage(141, result, 0, 0);
			}
		}
	}
}
