/*
 * Fetches promotion share data with an empty parameter map. It reports to the handler with code 82
 * and the response text, or with 83 and no payload when the request produced no text. The
 * constructor takes the handler before the context.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetPromotionsShareTask extends PublicAsyncTask {
	public GetPromotionsShareTask(Handler handler,Context context){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String res=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			res=HttpUtil.getHttpObject("getPromotionsShare", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Any non-null string, even an empty one, counts as success here.
		if(result!=null){
			sendMessage(82, result, 0, 0);
		}else{
			sendMessage(83, null, 0, 0);
		}
	}

}
