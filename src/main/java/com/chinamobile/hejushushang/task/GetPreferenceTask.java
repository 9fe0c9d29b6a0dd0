/*
 * Requests a page of special-offer products by sort order, page index, keyword and optional
 * category. It then picks one of four handler codes from whether text came back and whether the
 * page was the first. doInBackground stores the page index in the page field so that
 * onPostExecute, which runs after it, can tell first pages from later ones.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class GetPreferenceTask extends PublicAsyncTask {
	/**
	 * Set in doInBackground before the request is built. It stays null if params has fewer than
	 * two entries, and onPostExecute treats a null page as the first page.
	 */
	String page=null;
	public GetPreferenceTask(Handler handler,Context context){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String jo=null;
		try {
			page=params[1];
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			// params[0] must parse as an integer; otherwise NumberFormatException is caught below
			// and the task reports a null result.
			hashMap.put("sort", Integer.parseInt(params[0]));
			hashMap.put("pageindex", params[1]);
			// A null keyword is sent as an empty string, whereas a null category is left out of
			// the request entirely.
			if(params[2]!=null)
				hashMap.put("keywords", params[2]);
			else
				hashMap.put("keywords", "");
			if(params[3]!=null)
				hashMap.put("categoryId", params[3]);
			jo=HttpUtil.getHttpObject("GetSpecialsProductList", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		int what = 79;
		// Example: with a response, page "2" gives 80 and page "1" or null gives 78; without a
		// response the same pages give 81 and 79.
		if(result==null){
			if(page!=null&&!page.equals("1")){
				what=81;
			}
			else {
				what=79;
			}
		}
		else {
			if(page!=null&&!page.equals("1")){
				what=80;
			}
			else {
				what=78;
			}
		}
		sendMessage(what, result, 0, 0);
	}
}
