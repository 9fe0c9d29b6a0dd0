/*
 * Loads one page of the HeDou rebate record, thirty entries per page, and reports the raw reply as
 * code 427, or 0 on a null result.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @说明 获取合豆明细
 * */
public class GainRebateToHeDouRecordTask extends PublicAsyncTask{
	
	int page = 1;
	
	public GainRebateToHeDouRecordTask(Context mContext,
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
			// The page number comes from the constructor, and execute's arguments are ignored.
			// Because an AsyncTask can run only once, each page needs a new task.
			map.put("pageindex",page);
			map.put("pagesize", "30");
			String urlStr = "/PayServer/HeDouPay/GainRebateToHeDouRecord";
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
			sendMessage(427, result, 0, 0);
		}
	}
}
