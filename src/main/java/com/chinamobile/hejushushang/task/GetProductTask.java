/*
 * Fetches a single product by the id in params[0] and hands the response text to the handler
 * without inspecting it. It sends code 122 when any text arrived and 123 with no payload when the
 * result is null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetProductTask extends PublicAsyncTask {
	public GetProductTask(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", params[0]);
			jo=HttpUtil.getHttpObject("getProduct", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	@Override
	protected void onPostExecute(String result) {
		// A null result covers both an exception thrown in doInBackground and a null return from
		// getHttpObject.
		if(result==null){
			sendMessage(123, null, 0, 0);
		}
		else {
			sendMessage(122, result, 0, 0);
		}
	}
}
