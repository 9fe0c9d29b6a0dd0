/*
 * Fetches the shopping cart in the background with no parameters, then parses the reply as JSON on
 * the UI thread to route it. ResultCode "1000" sends code 180 and any other ResultCode sends 181
 * with the body. A null or unparsable reply sends 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 獲取購物車
 */
public class GainCartListTask extends PublicAsyncTask {

	public GainCartListTask(Context mContext, Handler mHandler) {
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
			urlStr = "/ProductServer/ShopCart/GainCartList";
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
				JSONObject jo = new JSONObject(result);
				// The full body is passed in both branches; only the code separates success from a
				// server-side rejection.
				String ResultCode = jo.getString("ResultCode");
				if (ResultCode.equals("1000")) {
					sendMessage(180, result, 0, 0);
				} else {
					sendMessage(181, result, 0, 0);
				}
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
