/*
 * Sends the productIds string to the AddProducts call on a worker thread and posts the unparsed
 * reply to the caller's Handler as what 124. Any exception posts what 0 with a null obj instead.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加产品到本店铺
 */
public class AddProductsThread extends PublicThread{
	private String productIds;//添加产品id字符串
	
	public AddProductsThread(Handler mHandler, String productIds, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.productIds = productIds;
	}
	
	public void run(){
		// Thread.run does nothing here, because no Runnable was passed to the Thread constructor.
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("productIds", productIds);
			// The Handler receives the raw reply string and has to parse it itself.
			String shopResult = HttpUtil.getHttpObject("AddProducts", valuePairs, mContext);
			this.sendMessage(124, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
