/*
 * Runs the "dailyTVisits" request with no parameters and hands the unparsed response to the
 * handler as message 21, or as message 1021 when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 商家每日访客统计
 *
 */
public class dailyTVisitsThread extends PublicThread {

	/**
	 * Stores the handler and context in the inherited fields that run uses for the request and the
	 * reply.
	 */
	public dailyTVisitsThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
  
 @Override
 public void run() {
  super.run();
  try {
   HashMap<String,Object> params = new HashMap<String, Object>();
   Object response = HttpUtil.getHttpObject("dailyTVisits" ,params, mContext);

   sendMessage(21, response, 0,0);
  } catch (Exception e) {
   e.printStackTrace();
   // Follows the plus-1000 failure pattern: 21 becomes 1021, with a null payload and 100 in the
   // last argument.
   sendMessage(1021, null, 0, 100);
  }
 }
}
