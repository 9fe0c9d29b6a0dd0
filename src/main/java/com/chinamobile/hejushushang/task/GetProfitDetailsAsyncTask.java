/*
 * Requests one page of profit details, twenty rows per page and optionally filtered by month, and
 * tells the handler whether the reply belongs to the first page or a later one. doInBackground
 * records the page number in the page field for onPostExecute to read.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetProfitDetailsAsyncTask extends PublicAsyncTask{
	/**
	 * Defaults to 1, so a null page param counts as the first page.
	 */
	int page = 1;
	public GetProfitDetailsAsyncTask(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String res = null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			if(params[0]!=null){
				hashMap.put("pageindex", params[0]);
				// A non-numeric page string throws here after pageindex was already added. The
				// exception is swallowed silently and the request is never sent, so the task
				// reports code 0.
				page = Integer.parseInt(params[0]);
			}
			if(params[1]!=null)
				hashMap.put("month", params[1]);
			hashMap.put("pagesize", 20);
			res=HttpUtil.getHttp("/StoreServer/Store/MyProfitDetails", hashMap);
		} catch (Exception e) {
		}
		return res;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("result=" + result);
		// Example: params {"3", null} with a response sends 102, while {"1", …} or {null, …} sends
		// 101.
		if(result == null){
			sendMessage(0, null, 0, 0);
		}else if(page == 1){
			sendMessage(101, result, 0, 0);
		}else {
			sendMessage(102, result, 0, 0);
		}
	}
}
