/*
 * Loads the full city list through HttpUtil.getAreaHttp instead of getHttp, then sorts the JSON
 * reply by its ResultCode. "1000" gives 194 and any other code gives 195. A null return or a reply
 * that cannot be parsed gives 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 獲取所有城市
 */
public class GainAreaListTask extends PublicAsyncTask{

	public GainAreaListTask(Context mContext, Handler mHandler) {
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
			urlStr = "/SoapApiServer/CountryAreaManar/GainAreaList";
			result = HttpUtil.getAreaHttp(urlStr, map);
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
				JSONObject jo = new JSONObject(result);
				// getString throws when ResultCode is absent, so a reply without it falls to the
				// catch and is reported as 0, not 195.
				String ResultCode = jo.getString("ResultCode");
				if (ResultCode.equals("1000")) {
					sendMessage(194, result, 0, 0);
				} else {
					sendMessage(195, result, 0, 0);
				}
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}	
}
