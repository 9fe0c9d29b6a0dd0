/*
 * Fetches the advertisement list with no request parameters and forwards the raw reply to the
 * handler as code 168. It sends code 0 with no payload when the reply is null or empty.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 广告宣传图片
 * 
 */
public class GetRoamAdvertisementListTask extends PublicAsyncTask {
	private static final String TAG = GetRoamAdvertisementListTask.class.getName();

	public GetRoamAdvertisementListTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String jo = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			jo = HttpUtil.getHttp("/ProductServer/Artivities/GainAdvertisementList", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	protected void onPostExecute(String result) {
			// This also rejects an empty string, so only non-empty text reaches code 168.
			if (result != null && result.length() > 0) {
				try {
					// No parsing happens here, so the catch below is reached only if sendMessage
					// itself throws.
					sendMessage(168, result, 0, 0);
				} catch (Exception e) {
					sendMessage(0, null, 0, 0);
				}
			} else {
				sendMessage(0, null, 0, 0);
			}
	}
}
