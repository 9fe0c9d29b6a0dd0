/*
 * Downloads the list of store themes in the background. On the UI thread it reads the JSON
 * ResultCode and splits the outcome into three codes for the handler: 45 for "1000", 46 for any
 * other code (both with the text), and 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取店铺主题
 */
public class GetStoreThemeTask extends PublicAsyncTask {
	public GetStoreThemeTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			String url = "/StoreServer/GetTheme/GainThemeList";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		// Empty text is treated the same as no response. A body that is not a JSON object, or has
		// no ResultCode, throws into the catch and gives 0; for example, {"ResultCode":"1001"}
		// gives 46.
		if (result != null && result.length() > 0) {
			try {
				String resultCode = new JSONObject(result).getString("ResultCode");
				if (resultCode.equals("1000")) {
					// 接受服务端返回的数据
					sendMessage(45, result, 0, 0);
				} else {
					// 接受服务端返回的错误数据
					sendMessage(46, result, 0, 0);
				}
			} catch (Exception e) {
				// 返回数据解析失败
				sendMessage(0, null, 0, 0);
			}
		} else {
			// 网络连接失败
			sendMessage(0, null, 0, 0);
		}
	}
}
