/*
 * Fetches the launch-screen advertisement picture data and signals 175 only when the JSON reply
 * carries ResultCode "1000". Every other outcome signals 176, including a null, empty or
 * unparsable reply, so this task never sends code 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取启动广告图片
 */
public class GetAdvertisementImageTask extends PublicAsyncTask{
	public GetAdvertisementImageTask(Context mContext,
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
			urlStr = "/SoapApiServer/AppStart/GetStartPicture";
			result = HttpUtil.getHttp(urlStr, map);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && result.length() > 0) {
			try {
				JSONObject jo = new JSONObject(result);
				System.out.println(jo.getString("ResultCode"));
				// A non-"1000" code still passes the body with 176, while the failure paths below
				// pass null, so receivers must check the payload before parsing it.
				if (!jo.getString("ResultCode").equals("1000")) {
					sendMessage(176, result, 0, 0);
				} else {
					sendMessage(175, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(176, null, 0, 0);
			}
		} else {
			sendMessage(176, null, 0, 0);
		}
	}
}
