/*
 * Asks the pay server for payment information for one order and a chosen payment method, then
 * reads ResultCode from the JSON reply. "1000" sends code 208 and another code sends 209. A null
 * or unreadable reply sends 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**支付
 */
public class GainPayInfoTask extends PublicAsyncTask{

	public GainPayInfoTask(Context mContext,Handler mHandler) {
		this.mContext=mContext;
		this.mHandler=mHandler;
	}
	
	@Override
	protected String doInBackground(String... params) {	
		String result=null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// params[0] is the order number and params[1] the payment method. Both go into the
			// HashMap as given, including null values.
			map.put("orderNo", params[0]);
			map.put("payment", params[1]);
			final String urlStr = "/PayServer/Pay/GainPayInfo";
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
			try {
				JSONObject jo = new JSONObject(result);
				String ResultCode = jo.getString("ResultCode");
				if (ResultCode.equals("1000")) {
					sendMessage(208, result, 0, 0);
				} else {
					sendMessage(209, result, 0, 0);
				}
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
