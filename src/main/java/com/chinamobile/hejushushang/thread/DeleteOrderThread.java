/*
 * Deletes a draft order by id through the DeleteOrder call on a worker thread. It posts the raw
 * reply as what 44, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除草稿订单
 */
public class DeleteOrderThread extends PublicThread{
	private int orderId;
	public DeleteOrderThread(Handler mHandler, int orderId, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.orderId = orderId;
	}
	@Override
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// The int id goes into the Object map as a boxed Integer, not as a String.
			valuePairs.put("orderId", orderId);
			String shopResult = HttpUtil.getHttpObject("DeleteOrder", valuePairs, mContext);
			this.sendMessage(44, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
