/*
 * Submits a refund application to the OrderFlow/ApplyDrawback path, with the whole request passed
 * as params[0] under the data key, and reports the reply to the handler.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 申请退款
 *
 */
public class ApplyDrawbackTask extends PublicAsyncTask {
	
	public ApplyDrawbackTask(Context context, Handler handler)
	{
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String retStr = null;
		try
		{
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("data", params[0]);
			retStr = HttpUtil.getHttp("/OrderServer/OrderFlow/ApplyDrawback", args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty string is treated like no reply and reported as 0; any other reply is sent as
		// 295 without looking at its ResultCode.
		if (TextUtils.isEmpty(result)) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			sendMessage(295, result, 0, 0);
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
	
}
