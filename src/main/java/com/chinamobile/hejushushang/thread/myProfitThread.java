/*
 * Requests profit data from a fixed server path using HttpUtil.getHttp, which unlike the other
 * threads is not given the context. It posts the response as message 28, or 1028 with null and 100
 * on failure.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 *  商家营业额统计
 *
 */
public class myProfitThread extends PublicThread{
	
	private String Start;
	private String End;
  
	public myProfitThread(Handler mHandler,String start,String end,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.Start = start;
		this.End =  end;
 }
  
 @Override
 public void run() {
  super.run();
  try {
   HashMap<String,Object> params = new HashMap<String,Object>();
   // The parameter map stays empty, so the start and end strings stored by the constructor are not
   // sent.
   Object response = HttpUtil.getHttp("/StoreServer/Store/MyProfit", params);

   sendMessage(28, response, 0,0);
  } catch (Exception e) {
   e.printStackTrace();
   // 1028 follows the plus-1000 failure pattern of the statistics threads.
   sendMessage(1028, null, 0, 100);
  }
 }
}
