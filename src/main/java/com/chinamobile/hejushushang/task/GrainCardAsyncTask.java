/*
 * Asks the coupon service which coupons apply to the given products. It reports 225 with the
 * response text, or 0 with no payload when the response is null or empty.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 根据商品信息获取可用优惠券
 */
public class GrainCardAsyncTask extends PublicAsyncTask {

	public GrainCardAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// params[0] is sent as given under the key products; the caller decides its format.
			paramMap.put( "products", params[0]);
			String url = "/CouponServer/Coupon/GainProductForCoupon";
			response = HttpUtil.getHttp(url,paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result != null && result.length() > 0) {
				// 接受服务端返回的数据
				sendMessage(225, result, 0, 0);
			} else {
				// 网络连接失败或返回错误值
				sendMessage(0, null, 0, 0);
			}
		} catch (Exception e) {
			// If sending the success message throws, the task falls back to sending 0 with no
			// payload.
			sendMessage(0, null, 0, 0);
		}
	}

}
