/*
 * Sends a phone number to the VerifyPhoneNumber call on a worker thread and posts the raw reply as
 * what 5, the same call and code as VerifyPhoneNumberThread. Any exception posts what 0 with a
 * null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class PwdForgetThread extends PublicThread{
	private String phoneNumber;
	public PwdForgetThread(Handler mHandler, String phoneNumber,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.phoneNumber = phoneNumber;
	}
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("phoneNumber", phoneNumber);
			String result = HttpUtil.getHttpObject("VerifyPhoneNumber", valuePairs, mContext);
			this.sendMessage(5, result, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
