/*
 * Sends a product id and a new description to the EditProduct call on a worker thread and posts
 * the raw reply as what 38. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑商品
 */
public class EditProductThread extends PublicThread{
	private String productid;
	private String description;

	public EditProductThread(Handler mHandler,String productid,String description,Context mContext){
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.productid = productid;
		this.description = description;
	}

	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// Both keys are all lower-case, so the id goes out as productid, not as productId the
			// way DeleteProductThread sends it.
			valuePairs.put("productid", productid);
			valuePairs.put("description", description);
			String shopResult = HttpUtil.getHttpObject("EditProduct", valuePairs, mContext);
			this.sendMessage(38, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
