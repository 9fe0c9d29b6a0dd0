/*
 * Fetches the user's coupons with no request parameters and reports the unparsed reply as code
 * 303, or 0 when nothing came back.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 獲取優惠券
 * 
 */
public class GainMyCouponTask extends PublicAsyncTask {
	private static final String TAG = "GainMyCoupon";

	public GainMyCouponTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, Object> map = null;
		String urlStr = null;
		String result = null;
		// A failure here is not logged: the exception is dropped, and only the null result reaches
		// onPostExecute, which turns it into code 0.
		try {
			map = new HashMap<String, Object>();
			urlStr = "/CouponServer/Coupon/GainMyCoupon";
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

				sendMessage(303, result, 0, 0);
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
