/*
 * Sends a phone number to the VerifyPhoneNumber call on a worker thread and posts the raw reply as
 * what 5. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号接口
 */
public class VerifyPhoneNumberThread extends PublicThread{
	private String phoneNumber;

	public VerifyPhoneNumberThread(Handler mHandler, String phoneNumber, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.phoneNumber = phoneNumber;
	}
	
	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("phoneNumber", phoneNumber);
			String shopResult = HttpUtil.getHttpObject("VerifyPhoneNumber", valuePairs, mContext);
			// PwdForgetThread posts the same what 5 for the same call, so a Handler that receives
			// both sees one code.
			this.sendMessage(5, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
