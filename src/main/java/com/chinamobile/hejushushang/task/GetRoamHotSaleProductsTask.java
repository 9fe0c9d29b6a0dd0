/*
 * Fetches the hot-sale and special-offer activity products with an empty parameter map. It reports
 * to the handler with code 162 and the raw text, or with code 0 and no payload when the request
 * threw or returned null. Any params passed to execute are ignored.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 爆款抢购，特惠精品
 * 
 * 
 */
public class GetRoamHotSaleProductsTask extends PublicAsyncTask {
	private static final String TAG = GetRoamHotSaleProductsTask.class.getName();


	public GetRoamHotSaleProductsTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String jo = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			jo = HttpUtil.getHttp("/ProductServer/Artivities/GainActivitiesWithBaoKuanOrTeHui", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty string still counts as success here.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(162, result, 0, 0);
		}
	}
}
