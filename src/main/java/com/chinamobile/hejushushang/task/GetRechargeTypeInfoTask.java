/*
 * Fetches recharge type information with no request parameters, parses the reply as JSON and
 * reports to the handler by its ResultCode. A "1000" code sends 417 and "1005" sends 418, each
 * with the raw text. A null reply, or text that is not JSON with a ResultCode, sends 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetRechargeTypeInfoTask extends PublicAsyncTask {
	public GetRechargeTypeInfoTask(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			jo=HttpUtil.getHttp("/PayServer/HeDouPay/GaintRechargeTypeInfo",hashMap);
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
				JSONObject jo = new JSONObject(result);
				System.out.println("jo=" + jo.toString());
				if (jo.getString("ResultCode").equals("1000")) {// 请求成功
					sendMessage(417, result, 0, 0);
				} else if (jo.getString("ResultCode").equals("1005")) {
					sendMessage(418, result, 0, 0);
				}
				
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
