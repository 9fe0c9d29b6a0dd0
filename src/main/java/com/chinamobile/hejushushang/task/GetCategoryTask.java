/*
 * Fetches the product category list on a background thread, sending the two caller-supplied flags
 * as query parameters, and reports the outcome to the handler. A null response, a ResultCode other
 * than "1000", a missing ResultCode or unparseable JSON all give code 73, and only "1000" gives
 * 72. The raw response text goes in obj in every case.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCategoryTask extends PublicAsyncTask{
	Context context = null;
	Handler handler = null;
	public GetCategoryTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// Needs at least two params; with fewer, the index error is caught, the response stays
			// null and the task reports 73.
			map.put("showself", params[0]);
			map.put("showref", params[1]);
			response = HttpUtil.getHttp("/ProductServer/Product/GetCategory", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Message message = handler.obtainMessage();
		if (result == null) {
			message.what = 73;
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("ResultCode").equals("1000")) {
					message.what = 72;
				} else {
					message.what = 73;
				}
			} catch (Exception e) {
				message.what = 73;
			}
		}
		message.obj = result;
		message.arg1 = 0;
		message.arg2 = 0;
		handler.sendMessageDelayed(message, 0);
	}
}
