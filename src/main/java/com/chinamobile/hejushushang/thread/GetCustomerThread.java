/*
 * Fetches one customer's details by customerid through the GetCustomer call on a worker thread. It
 * posts the raw reply as what 13, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取单个Boss的介绍信息
 */
public class GetCustomerThread extends PublicThread{
	private int customerid;//Boss Id
	public GetCustomerThread(Handler mHandler, int customerid, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.customerid = customerid;
	}
	
	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// The int id is put as a boxed Integer under the lower-case key customerid.
			valuePairs.put("customerid", customerid);
			String shopResult = HttpUtil.getHttpObject("GetCustomer", valuePairs, mContext);
			this.sendMessage(13, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
