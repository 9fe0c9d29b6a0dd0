/*
 * Requests the product list for the store id and sort value given as the first two params and
 * forwards the raw response text to the handler as code 16. It sends code 1016 with no payload
 * when the request threw or returned nothing.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetProductListAsyncTask extends PublicAsyncTask{

	public GetProductListAsyncTask(Handler handler,Context context){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		// Stays null if params has fewer than two entries or getHttpObject throws, and
		// onPostExecute reports that case as 1016.
		String res=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("storeid", params[0]);
			hashMap.put("sort", params[1]);
			res=HttpUtil.getHttpObject("GetProductList", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	@Override
	protected void onPostExecute(String result){
		super.onPostExecute(result);
		if(result!=null){
			sendMessage(16, result, 0, 0);
		}else{
			sendMessage(1016, null, 0, 0);
		}
	}

}
