/*
 * Loads one page of recharge or consumption records for the given change type and page size,
 * parses the reply as JSON and reports by ResultCode and page. A "1000" code sends 408 for the
 * first page and 409 for later ones, and any other code sends 407. A null reply or text that
 * cannot be parsed sends 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetRechargeRecordsTask extends PublicAsyncTask {
	/**
	 * Copied from params[1] only after the map is filled, so it stays null if any of the first
	 * three params is missing. A null page is handled as the first page.
	 */
	String page=null;
	public GetRechargeRecordsTask(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("changetype", params[0]);
			hashMap.put("pageindex", params[1]);
			hashMap.put("pagesize", params[2]);
			page=params[1];
			jo=HttpUtil.getHttp("/PayServer/HeDouPay/GainRechargeOrConsumptionRecords", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result==null) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
				JSONObject jo=new JSONObject(result);
				System.out.println("jo="+jo.toString());
				if(jo.getString("ResultCode").equals("1000")){//请求成功
					// Example: ResultCode "1000" with page "2" sends 409, and with page "1" sends
					// 408.
					if(page != null&& !page.equals("1")){
						sendMessage(409, result, 0, 0);
					}else{
						sendMessage(408, result, 0, 0);
					}
				}
				else {
					sendMessage(407, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
