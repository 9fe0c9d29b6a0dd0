/*
 * Requests one page of the user's gift packs from the MyBoon endpoint with type fixed to "2", and
 * reports the raw reply as code 305, or 0 on a null result.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 獲取禮包
 * 
 */
public class GainMyLibaoTask extends PublicAsyncTask {
	private static final String TAG = "GainMyCoupon";

	public GainMyLibaoTask(Context mContext, Handler mHandler) {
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
			// params[0] is the page to fetch. Calling execute with no arguments throws here, the
			// exception is silently caught, and the task ends with code 0.
			map.put("page", params[0]);
			map.put("type", "2");
			urlStr = "/CouponServer/Coupon/MyBoon";
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			// request failed, result stays null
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

				sendMessage(305, result, 0, 0);
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
