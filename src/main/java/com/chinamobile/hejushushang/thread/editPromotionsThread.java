/*
 * Sends an edit of one promotion: an int id plus products, discount, start and end times,
 * description and images, all as strings. run maps the fields to request keys, calls
 * "editPromotions", and posts the response as message 24. Any exception instead produces message 0
 * with null.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/** 编辑优惠信息
 *
 */
public class editPromotionsThread extends PublicThread {

	private int promotionID;
	private String products;
	private String discount;
	/**
	 * The start and end times stay plain strings, and no format is checked before they are sent.
	 */
	private String effectiveTime;
	private String endTime;
	private String  offersDescription;
	private String offersImages;
	
	public editPromotionsThread(Handler mHandler, 
			int promotionID, String products,String discount, 
			String effectiveTime,String endTime, String offersDescription, 
			String offersImages, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.promotionID = promotionID;
		this.products = products;
		this.discount = discount;
		this.effectiveTime = effectiveTime;
	 	this.endTime =endTime;
	 	this.offersDescription = offersDescription;
	 	this.offersImages = offersImages;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("promotionID", promotionID);
				params.put("products", products);
				params.put("discount", discount);
				// Some request keys differ from the field names: effectiveTime is sent as
				// "effective", endTime as "end" and offersImages as "Images", the same keys that
				// savePromotionsThread uses. Keep these keys when renaming fields.
				params.put("effective", effectiveTime);
				params.put("end", endTime);
				params.put("offersDescription", offersDescription);
				params.put("Images", offersImages);
				Object object = HttpUtil.getHttpObject("editPromotions", params, mContext);
				sendMessage(24, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request posts what 0 with a null payload.
			sendMessage(0, null, 0, 0);
		}
	}
}
