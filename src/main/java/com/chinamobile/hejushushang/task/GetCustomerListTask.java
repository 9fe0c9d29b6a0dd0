/*
 * Fetches the customer list and reports it under code 14 with the raw body, or under 0 with no
 * body when the request yields null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetCustomerListTask extends PublicAsyncTask {
	private final static String TAG = GetCustomerListTask.class.getName();
	/**
	 * Neither value is changed anywhere in this class, so every run asks for page 1 with up to 100
	 * entries.
	 */
	private int pageindex = 1;
	private int pagesize = 100;
	public  GetCustomerListTask(Context mContext, Handler mHandler){
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pageindex", pageindex);
			map.put("pagesize", pagesize);
			response = HttpUtil.getHttp(
					"/StoreServer/Store/GainCustomerList", map);
		} catch (Exception e) {
			e.printStackTrace();
			// an exception carrying this hint text means an empty list, not a failure
			if(mContext.getString(R.string.my_customer_refresh_succeed_hint).equals(e.getMessage())){
				// The empty string passes the null check in onPostExecute, so the handler gets
				// code 14 with an empty body rather than JSON.
				response = "";
			}else{
				response = null;
			}
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(14, result, 0, 0);
		}
	}
}
