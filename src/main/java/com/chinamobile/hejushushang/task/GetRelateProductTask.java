/*
 * Requests a page of products across all categories and brands, twenty per page, with optional
 * jgid, sortid and sequence filters. It extends AsyncTask directly and builds its own handler
 * Message. The page field, set in doInBackground from params[0], decides whether a first-page or
 * later-page code is used.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetRelateProductTask extends AsyncTask<String, String, String>{
	Context context = null;
	Handler handler = null;
	/**
	 * Null when params is empty; a null page is treated as the first page.
	 */
	String page = null;
	
	public GetRelateProductTask(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String jo = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("pageIndex", params[0]);
			page = params[0];
			// Missing jgid and sortid values default to "0", while a missing sequence is simply
			// left out.
			if(params[1]!=null)
				hashMap.put("jgid", params[1]);
			else
				hashMap.put("jgid", "0");
			if(params[2]!=null)
				hashMap.put("sortid", params[2]);
			else
				hashMap.put("sortid", "0");
			if(params[3]!=null)
				hashMap.put("sequence", params[3]);
			hashMap.put("categoryId", "0");
			hashMap.put("brandid", "0");
			hashMap.put("pagesize", "20");
			jo = HttpUtil.getHttp("/ProductServer/Product/GetProductByList", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The Message is obtained from the handler, so handler must be non-null; what is set
		// below, and the raw result is attached in every branch.
		Message msg = handler.obtainMessage();
		// Example: ResultCode "1000" with page "2" sends 76, and with page "1" sends 74. A null
		// reply or text that cannot be parsed gives 77 for later pages and 75 for the first.
		if (result == null) {
			if(page != null&& !page.equals("1"))
				msg.what =  77;
			else
				msg.what = 75;
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("ResultCode").equals("1000")) {//请求成功
					if(page !=null && !page.equals("1"))
						msg.what =  76;
					else
						msg.what =  74;
				} 
			} catch (Exception e) {
				if (page != null && !page.equals("1"))
					msg.what = 77;
				else
					msg.what = 75;
			}
		}
		msg.obj=result;
		msg.arg1 = 0;
		msg.arg2 = 0;
		// A zero delay queues the message on the handler's thread straight away.
		handler.sendMessageDelayed(msg, 0);
	}
}
