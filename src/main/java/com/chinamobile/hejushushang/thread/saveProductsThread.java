/*
 * Submits a set of product ids through "saveProducts" and posts the response as message 30, or
 * message 0 with null when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 *  保存上架商品
 *
 */
public class saveProductsThread extends PublicThread {
	/**
	 * The ids are strings, and the whole array is sent as one value under "productIds".
	 */
	private String[] productIds;
	
	public saveProductsThread(Handler mHandler, 
			String[] productIds, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.productIds = productIds;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String,Object> params = new HashMap<String, Object>();
				params.put("productIds", productIds);
				Object object = HttpUtil.getHttpObject("saveProducts", params, mContext);
				// Success posts what 30 with the response object and zero arguments.
				sendMessage(30, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(0, null, 0, 0);
		}
	}
}
