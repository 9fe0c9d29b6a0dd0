/*
 * Requests a page of IM accounts through HttpUtil.getHttpObject, using the page index fixed at
 * construction, and posts the outcome straight to the handler. A null response gives code 154,
 * including one left by an exception that is swallowed. Any non-null body gives 153 without being
 * checked.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetImAccountsTask extends AsyncTask<Void, Void, String> {
	
	public static final int TYPE_INIT = 0x0000;
	public static final int TYPE_REFRESH = 0x0001;

	Context context = null;
	Handler handler = null;
	/**
	 * Sent as pageIndex; execute takes no arguments, so each page needs its own task instance.
	 */
	int pageindex = 0;

	public GetImAccountsTask(Context context, Handler handler,
			int pageindex) {
		this.context = context;
		this.handler = handler;
		this.pageindex = pageindex;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pageIndex", pageindex);
			response = HttpUtil.getHttpObject("getBrandsImAccounts",
					map, context);
		} catch (Exception e) {

		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		super.onPostExecute(result);
		Message message = handler.obtainMessage();
		if (result == null) {
			message.what = 154;
		} else {
			message.what = 153;
		}
		message.obj = result;
		message.arg1 = 0;
		message.arg2 = 0;
		handler.sendMessageDelayed(message, 0);
	}

}
