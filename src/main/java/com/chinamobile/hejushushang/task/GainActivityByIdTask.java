/*
 * Fetches one page of products under an activity. The page number comes from the constructor,
 * while doInBackground takes the activity id and an optional page size from its arguments.
 * onPostExecute reports the raw response as code 169, or as code 0 on null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @说明 获取活动下商品信息
 * */
public class GainActivityByIdTask extends PublicAsyncTask{
	
	int page = 1;
	
	public GainActivityByIdTask(Context mContext,
			Handler mHandler,int page) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.page=page;
	}
 
	@Override
	protected String doInBackground(String... params) {
		String result=null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("activityId",params[0]);
			map.put("pageindex", page);
			// params must hold at least two entries. A null second entry leaves pagesize out,
			// while a shorter array throws here, is caught below and ends as code 0.
			if(params[1]!=null){
				map.put("pagesize", params[1]);
			}
			String urlStr = "/ProductServer/Artivities/GainActivitiesProductList";
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// 服务器异常
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(169, result, 0, 0);
		}
	}
}
