/*
 * Fetches the store's settings from the GetStore call, which takes no parameters, on a worker
 * thread and posts the raw reply as what 15. On any exception it posts what 1015 with a null obj
 * instead of 0.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取店铺属性
 */
public class GetStoreThread extends PublicThread{

	public GetStoreThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			String shopResult = HttpUtil.getHttpObject("GetStore", valuePairs, mContext);
			this.sendMessage(15, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(1015, null, 0, 0);
		}
	}
}
