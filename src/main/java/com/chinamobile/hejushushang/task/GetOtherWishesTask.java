/*
 * Fetches wishing-wall entries that exclude a given set of users for one index range on a
 * background thread. It then reports the raw response text through sendMessage with code 145, or
 * 146 with no payload when no text came back.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetOtherWishesTask extends PublicAsyncTask{
	public GetOtherWishesTask(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo=null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("userIDs", params[0]);
			hashMap.put("startIndex", params[1]);
			hashMap.put("endIndex", params[2]);
			jo = HttpUtil.getHttp("/WishingWallServer/Wish/GetWishingWallInfoNotContainUsersByPage", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			sendMessage(145,result,0,0);
		}else {
			sendMessage(146, null, 0, 0);
		}
	}
}
