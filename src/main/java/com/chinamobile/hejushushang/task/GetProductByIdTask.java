/*
 * Loads one product by id from the product server with a fixed share id of "0" and optional source
 * fields, then checks the response's ResultCode before telling the handler. A "1000" code sends
 * 122 and any other code sends 123, both with the raw text. Empty text or text that cannot be
 * parsed sends 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetProductByIdTask extends PublicAsyncTask {
	public GetProductByIdTask(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo=null;
		try {
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", params[0]);
			hashMap.put("shareid", "0");
			// params[2] and params[3] are added only when non-null, but params must still have at
			// least four entries, since indexing past the end throws and the task returns null.
			if(params[2]!=null)
				hashMap.put("productfrom", params[2]);
			if(params[3]!=null)
				hashMap.put("fromid", params[3]);
			jo=HttpUtil.getHttp("/ProductServer/Product/GetProductById", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	@Override
	protected void onPostExecute(String result) {
		if(result!=null&&result.length()>0){
			// Text that is not JSON or lacks a ResultCode field throws here and falls to the
			// catch, which sends code 0.
			try {
				JSONObject jo=new JSONObject(result);
				if(jo.getString("ResultCode").equals("1000"))//请求成功
					sendMessage(122, result, 0, 0);
				else {
					sendMessage(123, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
		else {
			sendMessage(0, null, 0, 0);
		}
	}
}
