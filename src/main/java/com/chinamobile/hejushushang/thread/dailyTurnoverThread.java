/*
 * Runs the "dailyTurnover" request with an empty parameter map and posts the raw response to the
 * handler as message 22, or as message 1022 when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 商家每日当前营业额统计
 *
 */
public class dailyTurnoverThread extends PublicThread {

	/**
	 * Sets the inherited handler and context that run needs for the request and the reply.
	 */
	public dailyTurnoverThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
  
 @Override
 public void run() {
  super.run();
  try {
   HashMap<String,Object> params = new HashMap<String, Object>();
   Object response = HttpUtil.getHttpObject("dailyTurnover" ,params, mContext);

   sendMessage(22, response, 0,0);
  } catch (Exception e) {
   e.printStackTrace();
   // The failure code is 22 plus 1000, with a null payload and 100 as the last argument.
   sendMessage(1022, null, 0, 100);
  }
 }
}
