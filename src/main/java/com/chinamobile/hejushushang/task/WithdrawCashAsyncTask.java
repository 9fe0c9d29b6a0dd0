/*
 * Requests a cash withdrawal with an empty parameter map through HttpUtil.getHttpObject, which
 * also receives the stored context. It sends 136 on a null result or 135 with the raw response.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class WithdrawCashAsyncTask extends PublicAsyncTask {

	public WithdrawCashAsyncTask(Context context, Handler handler) {
		super();
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttpObject("/StoreServer/Store/WithdrawCash", hm, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		// Failure here uses its own code, 136, rather than the 0 most of the other tasks send.
		if (result == null) {
			sendMessage(136, null, 0, 0);
		} else {
			sendMessage(135, result, 0, 0);
		}

	}

}
