/*
 * Loads one page of up to 20 orders filtered by order status, with page index, status and load
 * type fixed at construction, and posts the result directly to the handler. The type picks the
 * codes: TYPE_INIT gives 12 on success and 0 on a null response, and TYPE_REFRESH gives 66 and 67.
 * The obj field holds the raw body or null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOrderListAsyncTask extends AsyncTask<Void, Void, String> {

	public static final int TYPE_INIT = 0x0000;
	public static final int TYPE_REFRESH = 0x0001;

	Context context = null;
	Handler handler = null;
	int pageindex = 0;
	int orderStatus = 0;
	int mType = 0;
	int pagesize = 20;

	public GetOrderListAsyncTask(Context context, Handler handler,
			int pageindex, int orderStatus, int type) {
		this.context = context;
		this.handler = handler;
		this.pageindex = pageindex;
		this.orderStatus = orderStatus;
		this.mType = type;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pagesize", pagesize);
			map.put("pageindex", pageindex);
			map.put("orderStatus", orderStatus);
			result = HttpUtil.getHttp("/OrderServer/Order/GainOrderList", map);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		super.onPostExecute(result);
		Message message = handler.obtainMessage();
		message.obj = result;
		message.arg1 = 0;
		message.arg2 = 0;
		// A type other than TYPE_INIT or TYPE_REFRESH sets no code, so the message keeps the what
		// value of 0 that obtainMessage starts it with.
		if (result != null) {
			if(mType == TYPE_INIT){
				message.what = 12;
			}else if(mType == TYPE_REFRESH){
				message.what = 66;
			}
		} else {
			if(mType == TYPE_INIT){
				message.what = 0;
			}else if(mType == TYPE_REFRESH){
				message.what = 67;
			}
		}
		handler.sendMessageDelayed(message, 0);
	}
}
