/*
 * Changes a product's quantity in the shopping cart, given the product id, change type and SKU id
 * as execute arguments. It then checks the JSON ResultCode of the reply: 186 for "1000", 187 for
 * any other code (both with the text), and 0 with no payload when there is no reply or it cannot
 * be parsed.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyProductNumTask extends PublicAsyncTask {

	public ModifyProductNumTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			paramMap.put("productId", params[0]);// 商品id
			// The values are passed through unchanged; this task does not decide which type values
			// the server accepts.
			paramMap.put("type", params[1]);// 类型
			paramMap.put("skuid", params[2]);// 商品skuid
			String url = "/ProductServer/ShopCart/ModifyPrpductNum";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only null is checked here. An empty string goes on to the parse, where new
		// JSONObject("") throws and the catch reports 0.
		if (result == null) {
			// 网络连接失败
			sendMessage(0, null, 0, 0);
		} else {
			try {
				String resultCode = new JSONObject(result).getString("ResultCode");
				if (resultCode.equals("1000")) {
					// 接受服务端返回的数据
					sendMessage(186, result, 0, 0);
				} else {
					// 接受服务端返回的错误数据
					sendMessage(187, result, 0, 0);
				}
			} catch (Exception e) {
				// 返回数据解析失败
				sendMessage(0, null, 0, 0);
			}
		}

	}
}
