package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除老板手机立场的产品(移除上架的产品)
 */
public class DeleteProductThread extends PublicThread{
	private String productId;//产品id
	
	public DeleteProductThread(Handler mHandler, String productId, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.productId = productId;
	}
	
	/**
	 * Sends productId to DeleteProduct and posts the reply as what 40,
	 * parsed into a fastjson JSONObject (MyShopFragment reads it so). Any exception posts what 0
	 * with a null obj.
	 */
	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("productId", productId);
			String deleteResult = HttpUtil.getHttpObject("DeleteProduct", valuePairs, mContext);
			this.sendMessage(40, JSON.parseObject(deleteResult), 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
