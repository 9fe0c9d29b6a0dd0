/*
 * Fetches the jump address for a card type from the O2O service and reports the raw reply as code
 * 1012, or 0 when the request returned null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**获取卡券跳转地址
 */
public class GetCardJumUrlTask extends PublicAsyncTask{

	public GetCardJumUrlTask(Context mContext,Handler mHandler) {
		this.mContext=mContext;
		this.mHandler=mHandler;
	}
	
	@Override
	protected String doInBackground(String... params) {	
		String result=null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// params[0] is the card type sent to the server. An empty argument list throws here
			// and ends as code 0.
			map.put("type", params[0]);
			final String urlStr = "/O2O/O2OServices/JumpUrl";
			result = HttpUtil.getHttp(urlStr, map);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// 服务器异常
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(1012, result, 0, 0);
		}
	}
}
