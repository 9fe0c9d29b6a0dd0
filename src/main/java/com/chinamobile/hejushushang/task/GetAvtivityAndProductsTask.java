/*
 * Fetches activity sessions with their products through HttpUtil.getHttpObject, which takes a bare
 * method name and the context instead of a server path. Success is judged by a "result" field
 * rather than ResultCode. "true" sends 162 and anything else sends 163. A null or unparsable reply
 * sends 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**获取 活动专场及商品详情
 * 
 * */
public class GetAvtivityAndProductsTask extends PublicAsyncTask{
	
	public GetAvtivityAndProductsTask(Context mContext,
			Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
 
	@Override
	protected String doInBackground(String... params) {
		String result=null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			String urlStr = "GetAvtivityAndProducts";
			result = HttpUtil.getHttpObject(urlStr, map,mContext);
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
			try {
				JSONObject jo = new JSONObject(result);
				System.out.println("GetAvtivityAndProductsIndex jo="+jo.toString());
				// A reply without a "result" field makes getString throw, so it is reported as 0,
				// not 163.
				if (jo.getString("result").equals("true")) {
					sendMessage(162, result, 0, 0);
				} else {
					sendMessage(163, result, 0, 0);
				}
			} catch (Exception e) {
				// 解析错误
				sendMessage(0, null, 0, 0);
			}
		}
	}
}
