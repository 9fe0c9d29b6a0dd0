/*
 * Requests a page of the current user's parent orders by status, using the same parameter order
 * and success code 258 as the buyer-order task. It also closes the shared progress dialog as soon
 * as the result arrives.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import java.util.HashMap;
import java.util.Map;

/**根据状态获取父订单信息
 */
public class GainMyOrderTask extends PublicAsyncTask {

	public GainMyOrderTask(Context mContext, Handler mHandler) {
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
			// params order is pageindex, pagesize, orderStatus. A missing entry throws inside the
			// try, so the task reports code 0.
			map.put("pageindex", params[0]);
			map.put("pagesize", params[1]);
			map.put("orderStatus", params[2]);
			urlStr = "/OrderServer/Order/GainMyOrder";
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		//取消加载动画
		ProgressDialogOperate.dismissProgressDialog();
		// The dialog is dismissed before the null check, so it closes on failure as well as on
		// success.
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
