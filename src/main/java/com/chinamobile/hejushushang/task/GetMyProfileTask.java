/*
 * Fetches the store master's own profile with no parameters and reports code 95 with the raw body,
 * or 0 with no body. Exceptions are caught silently, so any failure reaches the handler only as a
 * 0 message with null obj.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetMyProfileTask extends PublicAsyncTask {
	
	public GetMyProfileTask(Context mContext, Handler mHandler){
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			response = HttpUtil.getHttp("/StoreServer/StoreMasterInfo/GainMyProfile", map);
		} catch (Exception e) {
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(95, result, 0, 0);
		}
	}
}
