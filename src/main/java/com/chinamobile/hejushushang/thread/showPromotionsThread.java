/*
 * Fetches the details of one promotion by its int id through "showPromotions" and posts the
 * response as message 118, or message 0 with null on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 查看优惠信息详情
 *
 */
public class showPromotionsThread extends PublicThread{
	
	private int promotionId;

	public showPromotionsThread(Handler mHandler, int promotionId,	Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.promotionId = promotionId;
	}

	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The key is spelled "promotionId" here, while editPromotionsThread sends
			// "promotionID".
			params.put("promotionId", promotionId);
			Object object = HttpUtil.getHttpObject("showPromotions", params, mContext);
			// Success uses code 118, outside the 20 to 32 range of the neighbouring threads, so
			// handlers must match 118 for this result.
			sendMessage(118, object, 0, 0);
	} catch (Exception e) {
		e.printStackTrace();
		sendMessage(0, null, 0, 0);
	}
}
}
