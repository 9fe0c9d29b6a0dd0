/*
 * Requests a page of the buyer's parent orders filtered by status and reports the unparsed
 * response as code 258, or 0 when the request yields null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**根据状态获取父订单信息
 */
public class GainBuyerOrderTask extends PublicAsyncTask {

	public GainBuyerOrderTask(Context mContext, Handler mHandler) {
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
			// params are expected in the order pageindex, pagesize, orderStatus, e.g. execute("1",
			// "10", "2"). Fewer than three entries throw inside the try and leave result null.
			map.put("pageindex", params[0]);
			map.put("pagesize", params[1]);
			map.put("orderStatus", params[2]);
			urlStr = "/OrderServer/Order/GainBuyerOrder";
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

				sendMessage(258, result, 0, 0);
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
