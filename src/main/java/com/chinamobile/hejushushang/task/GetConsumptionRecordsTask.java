/*
 * Loads one page of records from the recharge or consumption endpoint, filtered by a change type
 * and sized by a page index and page size. The result goes out through sendMessage. On ResultCode
 * "1000", a first page ("1") gives 411 and any later page gives 412. Any other ResultCode gives
 * 410 with the body, and a null or unparseable response gives 0 with no body.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetConsumptionRecordsTask extends PublicAsyncTask {

	String page = null;

	public GetConsumptionRecordsTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("changetype", params[0]);
			map.put("pageindex", params[1]);
			map.put("pagesize", params[2]);
			// Kept in a field because onPostExecute only receives the result, not params.
			page = params[1];
			response = HttpUtil.getHttp(
					"/PayServer/HeDouPay/GainRechargeOrConsumptionRecords", map);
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
				System.out.println("jo=" + jo.toString());
				if (jo.getString("ResultCode").equals("1000")) {
					if (page == null || page.equals("1")) {
						sendMessage(
								411,
								result, 0, 0);
					} else {
						sendMessage(
								412,
								result, 0, 0);
					}
				} else {
					sendMessage(
							410,result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(
						0,
						null, 0, 0);
			}
		}
	}
}
