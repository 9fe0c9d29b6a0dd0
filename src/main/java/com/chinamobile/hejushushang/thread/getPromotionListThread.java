/*
 * Requests the promotion list through "getPromotionList" with an empty map and posts the raw
 * response as message 27, or message 0 with null when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取优惠信息
 *
 */
public class getPromotionListThread extends PublicThread {
	
	public getPromotionListThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		super.run();
		try {
				HashMap<String,Object> params = new HashMap<String, Object>();
				Object obj = HttpUtil.getHttpObject("getPromotionList", params, mContext);
				sendMessage(27, obj, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request posts what 0 and null.
			sendMessage(0, null, 0, 0);
		}
	}
}
