/*
 * Fetches the customer list from the GetCustomerList call on a worker thread and posts the raw
 * reply as what 14, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取所有Boss推荐人员
 */
public class GetCustomerListThread extends PublicThread{

	public GetCustomerListThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	public void run(){
		super.run();
		try {
			// The map is sent empty, so the call gets no parameters from the client.
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			String shopResult = HttpUtil.getHttpObject("GetCustomerList", valuePairs, mContext);
			this.sendMessage(14, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
