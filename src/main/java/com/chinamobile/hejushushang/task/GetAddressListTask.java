/*
 * Fetches the user's shipping addresses from the GainBook endpoint with no parameters, then checks
 * the JSON ResultCode on the UI thread. "1000" yields code 188 and any other value yields 189 with
 * the body attached. A null response or a parse failure yields 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 獲取收貨地址
 */
public class GetAddressListTask extends PublicAsyncTask {

	public GetAddressListTask(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, Object> map = null;
		String urlStr = null;
		String result = null;
		try {
			map = new HashMap<String, Object>();
			urlStr = "/StoreServer/Store/GainBook";
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			// 服务器异常
			sendMessage(0, null, 0, 0);
		} else {
			try {
				// new JSONObject throws for text that is not a JSON object, such as an HTML error
				// page, which lands in the catch as code 0.
				JSONObject jo = new JSONObject(result);
				String ResultCode = jo.getString("ResultCode");
				if (ResultCode.equals("1000")) {
					sendMessage(188, result, 0, 0);
				} else {
					sendMessage(189, result, 0, 0);
				}
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
