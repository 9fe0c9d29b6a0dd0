/*
 * Requests the caller's coupon list from the coupon endpoint with no parameters. It reports code
 * 1015 with the raw body, or 0 with no body when the response is null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetMyCouponListTask extends PublicAsyncTask {
	private final static String TAG = "GainMyCoupon";
	public GetMyCouponListTask(Context mContext, Handler mHandler){
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			response = HttpUtil.getHttp(
					"/CouponServer/Coupon/GainMyCouponForO2O", map);
		} catch (Exception e) {
			// The exception is discarded here, so the task returns null and the handler sees only
			// code 0.
			e.toString();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
			
				sendMessage(1015, result, 0, 0);
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
