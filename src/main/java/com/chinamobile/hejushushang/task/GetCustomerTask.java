/*
 * Fetches one customer by the id given as the first parameter. It reports code 13 with the raw
 * body, or 0 with no body when the request throws or returns null. The body is not inspected, so a
 * server-side error code still arrives as 13.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetCustomerTask extends PublicAsyncTask {
	
	public GetCustomerTask(Context mContext, Handler mHandler){
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerid", params[0]);
			response = HttpUtil.getHttp("/StoreServer/Store/GainCustomer", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(13, result, 0, 0);
		}
	}
}
