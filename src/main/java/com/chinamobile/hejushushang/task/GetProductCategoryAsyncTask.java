/*
 * Fetches parent product categories for the type passed to the constructor and routes the answer
 * to the handler with a code pair chosen by that type. The params given to execute are ignored, so
 * type alone shapes both the request and the reply.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetProductCategoryAsyncTask extends PublicAsyncTask {
	
	private String type = null;

	public GetProductCategoryAsyncTask(Context context, Handler handler,String type) {
		this.mContext = context;
		this.mHandler = handler;
		this.type = type;
	}

	@Override
	protected String doInBackground(String... params) {
		String res = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("type", type);
			res = HttpUtil.getHttpObject("GetParentCateGory", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void onPostExecute(String result) {
		// Type "4" maps to 109 on success and 110 on failure, and type "1" maps to 113 and 114;
		// any other type sends no message.
		if(type.equals("4")){
			if (result == null) {
				sendMessage(110, null, 0, 0);
			} else {
				sendMessage(109, result, 0, 0);
			}
		}else if(type.equals("1")){
			if (result == null) {
				sendMessage(114, null, 0, 0);
			} else {
				sendMessage(113, result, 0, 0);
			}
		
		}
	}
	
	

}
