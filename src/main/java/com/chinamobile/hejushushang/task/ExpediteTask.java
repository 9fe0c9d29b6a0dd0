package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提醒发货: params[0] is the order number. Any answer goes out as code (304) for its Message, no
 * answer as 0.
 */
public class ExpediteTask extends PublicAsyncTask {
	/**
	 * Package-private so subclasses in this package can swap path and code in their constructors,
	 * as ExpeditePayTask does.
	 */
	String path = "/OrderServer/OrderFlow/Expedite";
	int code = 304;

	public ExpediteTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, String> tParams = new HashMap<String, String>();
			tParams.put("orderNo", params[0]);
			response = HttpUtil.getHttp(path, tParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty body counts as no answer. The content is not inspected, so a reply reporting
		// failure still goes out as code.
		if (result != null && result.length() > 0) {
			sendMessage(code, result, 0, 0);
		} else {
			sendMessage(0, null, 0, 0);
		}
	}
}
