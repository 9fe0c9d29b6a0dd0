/*
 * Fetches one order by its int id through "getOrder" and posts the response as message 26, or
 * message 0 with null on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

//查看订单
public class getOrderThread extends PublicThread {
	private int orderid;

	public getOrderThread(Handler mHandler, int orderid, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.orderid = orderid;
	}

	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The int id is autoboxed to an Integer when it is put into the map.
			params.put("orderid", orderid);
			Object object = HttpUtil.getHttpObject("getOrder", params, mContext);
			sendMessage(26, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(0, null, 0, 0);
		}
	}
}
