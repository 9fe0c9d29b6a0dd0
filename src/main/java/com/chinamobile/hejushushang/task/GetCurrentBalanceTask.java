/*
 * Requests the current balance with no parameters and maps the reply to a message code. ResultCode
 * "1000" gives 403 and "1012" gives 404, both with the body. Any other ResultCode sends 0 with the
 * body, while a null response or a JSON error sends 0 with null. A handler of code 0 therefore has
 * to check obj for null before parsing it.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCurrentBalanceTask extends PublicAsyncTask{

	public GetCurrentBalanceTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			response = HttpUtil.getHttp("/PayServer/HeDouPay/GetCurrentHeDouBalance", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				System.out.println("jo="+jo.toString());
				if(jo.getString("ResultCode").equals("1000")){
					sendMessage(403, result, 0, 0);
				}else if(jo.getString("ResultCode").equals("1012")){
					sendMessage(404, result, 0, 0);
				}else{
					sendMessage(0, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
