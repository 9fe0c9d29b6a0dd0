/*
 * Publishes a new promotion with string products, discount, start and end times, description and
 * images through "savePromotions". It posts the response as message 31, or message 0 with null on
 * any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 发布优惠信息
 *
 */
public class savePromotionsThread extends PublicThread{

	private String products;
	private String discount;
	private String effective;
	private String end;
	private String offersDescription;
 	/**
 	 * Holds the images as one string, not an array, unlike the information threads.
 	 */
 	private String  Images;
	
	public savePromotionsThread(Handler mHandler, String products, 
	String discount,String effective,String end, String offersDescription,
	String Images, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.products = products;
		this.discount = discount;
		this.effective = effective;
		this.end = end;
		this.offersDescription = offersDescription;
		this.Images = Images;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String,Object> params = new HashMap<String, Object>();
				params.put("products", products);
				params.put("discount", discount);
				// The request uses the same keys as editPromotionsThread, except that it has no
				// promotionID, so the two payloads stay aligned.
				params.put("effective", effective);
				params.put("end", end);
				params.put("offersDescription", offersDescription);
				params.put("Images", Images);
				Object object = HttpUtil.getHttpObject("savePromotions", params, mContext);
				sendMessage(31, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception posts what 0 with a null payload.
			sendMessage(0, null, 0, 0);
		}
	}
}
