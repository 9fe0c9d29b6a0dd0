/*
 * Fetches the promotion list with no request parameters and passes the response text to the
 * handler as code 27. It sends code 0 with no payload when nothing came back, and any params given
 * to execute are ignored.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetPromotionAsyncList extends PublicAsyncTask{

	public GetPromotionAsyncList(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String res=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			res=HttpUtil.getHttpObject("getPromotionList", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	@Override
	protected void onPostExecute(String result){
		// Non-null text is forwarded without checking its content, so even an empty string is sent
		// as code 27.
		if(result==null){
			sendMessage(0, null, 0, 0);
		}else{
			sendMessage(27, result, 0, 0);
		}
	}
	
}
