/*
 * Runs the "dailyOrders" request with an empty parameter map and posts the raw response to the
 * handler as message 20, or as message 1020 when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 *
 *  商家每日订单量统计
 *
 */
public class dailyOrdersThread extends PublicThread {

	/**
	 * Handler and context go into fields inherited from PublicThread, and run reads both of them.
	 */
	public dailyOrdersThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
  
 @Override
 public void run() {
  super.run();
  try {
   HashMap<String,Object> params = new HashMap<String, Object>();
   Object response = HttpUtil.getHttpObject("dailyOrders" ,params, mContext);

   sendMessage(20, response, 0,0);
  } catch (Exception e) {
   e.printStackTrace();
   // The failure code is the success code plus 1000 (20 becomes 1020), sent with a null payload
   // and 100 as the last argument.
   sendMessage(1020, null, 0, 100);
  }
 }
}
