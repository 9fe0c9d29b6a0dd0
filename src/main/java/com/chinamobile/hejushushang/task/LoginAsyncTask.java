/*
 * Verifies a store account: the username, password and key from execute are each Base64-encoded
 * and sent to /StoreServer/Store/VerifyAccount. The JSON ResultCode of the reply decides the
 * message: 68 for "1000", 69 for any other code (both with the text), and 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginAsyncTask extends PublicAsyncTask {

	public LoginAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// 字段均进行Base64编码
			paramMap.put("username", Base64Util.encodeStr(params[0]));// 用户名
			// All three arguments are required, in this order; if one is missing, the access
			// throws and the task reports 0.
			paramMap.put("password", Base64Util.encodeStr(params[1]));
			paramMap.put("key", Base64Util.encodeStr(params[2]));
			String url = "/StoreServer/Store/VerifyAccount";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		// Empty text counts as no response. A reply that is not valid JSON or has no ResultCode
		// throws into the catch and reports 0; for example, {"ResultCode":"1002"} gives 69.
		if (result != null && result.length() > 0) {
			try {
				String resultCode = new JSONObject(result).getString("ResultCode");
				if (resultCode.equals("1000")) {
					// 接受服务端返回的数据
					sendMessage(68, result, 0, 0);
				} else {
					// 接受服务端返回的错误数据
					sendMessage(69, result, 0, 0);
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
