/*
 * Loads the advertisement list in the background through HttpUtil.getHttp and, on the UI thread,
 * forwards the raw response text as code 168 without parsing it.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 獲取廣告列表
 */
public class GainAdvertisementListTask extends PublicAsyncTask{
	
	public GainAdvertisementListTask(Context mContext,
			Handler mHandler) {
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
			urlStr = "/ProductServer/Artivities/GainAdvertisementList";
			result = HttpUtil.getHttp(urlStr, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("onPostExecute result ="+result);
		// Both null and an empty string count as failure and are reported as code 0 with no
		// payload; the try only guards the sendMessage call itself.
		if (result != null && result.length() > 0) {
			try {
				sendMessage(168, result, 0, 0);
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		} else {
			sendMessage(0, null, 0, 0);
		}
	}
}
