/*
 * Builds a fixed set of form fields from positional params, sends them on the worker thread and
 * reports the ResultCode on the UI thread.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Adds (empty consignee_id) or updates an address; params come in the order of KEYS. 192 on
 * ResultCode "1000", 193 otherwise, 0 without an answer.
 */
public class EditBookTask extends PublicAsyncTask {
	/**
	 * params[i] becomes KEYS[i], so callers must pass 14 values in exactly this order; the keys
	 * are sent exactly as spelled here.
	 */
	private static final String[] KEYS = { "consignee_id", "pay_username", "pay_usertel", "isdefult",
			"receiveUserName", "receiveUserTel", "provice", "provicecode", "city", "citycode", "deliveryArea",
			"deliveryAreacode", "deliveryAddress", "deliveryZip" };

	public EditBookTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap<String, String> httpParams = new HashMap<String, String>();
			for (int i = 0; i < KEYS.length; i++) {
				// Null values become empty strings. Fewer than 14 params throws inside the try,
				// leaving response null, which gives message 0.
				httpParams.put(KEYS[i], params[i] == null ? "" : params[i]);
			}
			response = HttpUtil.getHttp("/StoreServer/Store/EditBook", httpParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String res) {
		if (res == null) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
				// A body that is not JSON, or has no ResultCode, lands in the catch and gives 0,
				// not 193.
				if (new JSONObject(res).getString("ResultCode").equals("1000")) {
					sendMessage(192, res, 0, 0);
				} else {
					sendMessage(193, res, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
