/*
 * Requests the GetSumary endpoint of the MiGuDou server with no parameters. It reports code 1004
 * with the raw body, or 0 with no body when the request throws or returns null. The ResultCode in
 * the body is not checked here.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetMyMiguSumaryTask extends PublicAsyncTask {
	
	public GetMyMiguSumaryTask(Context mContext, Handler mHandler){
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			response = HttpUtil.getHttp("/MiGuDouServer/MiGuDou/GetSumary", map);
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
			sendMessage(1004, result, 0, 0);
		}
	}
}
