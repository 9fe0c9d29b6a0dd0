/*
 * Submits a real name and an ID card number through "verifyIdentity" and posts the response as
 * message 11, or message 0 with null when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 商家验证身份
 *
 */
public class verifyIdentityThread extends PublicThread {

	private String realName;
	private String IDCard;

	public verifyIdentityThread(Handler mHandler, 
			String realName,String IDCard,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.realName = realName;
		this.IDCard = IDCard;
	}

	@Override
	public void run() {
		super.run();
		try {
			HashMap<String,Object> parames = new HashMap<String, Object>();
			parames.put("realName", realName);
			// Both values are sent unchecked; any validation is left to the server.
			parames.put("IDCard", IDCard);
			Object object = HttpUtil.getHttpObject("verifyIdentity", parames, mContext);
			sendMessage(11, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure posts what 0 and null, so the handler sees the same code as every other
			// failed request that uses 0.
			sendMessage(0, null, 0, 0);
		}
	}
}
