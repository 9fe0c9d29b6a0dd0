/*
 * Requests one page of orders, filtered by status, from the GetOrderList call on a worker thread
 * and posts the raw reply as what 12. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过分页和状态获取订单列表
 */
public class GetOrderListThread extends PublicThread{
	private int pageindex;
	private int orderStatus;
	/**
	 * pageIndex and status are stored as pageindex and orderStatus, the exact keys the request
	 * uses, and both are later boxed as Integers.
	 */
	public GetOrderListThread(Handler mHandler, int pageIndex, int status, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.pageindex = pageIndex;
		this.orderStatus = status;
	}
	
	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("pageindex", pageindex);
			valuePairs.put("orderStatus", orderStatus);
			String shopResult = HttpUtil.getHttpObject("GetOrderList", valuePairs, mContext);
			this.sendMessage(12, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
