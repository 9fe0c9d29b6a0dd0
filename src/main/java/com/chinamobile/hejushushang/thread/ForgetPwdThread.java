/*
 * Sends a phone number to the ForgetPassword call on a worker thread and posts the raw reply as
 * what 41, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号
 */
public class ForgetPwdThread extends PublicThread{
	String phoneNumber;//手机号
	public ForgetPwdThread(Handler mHandler, String phoneNumber, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.phoneNumber = phoneNumber;
	}
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// PwdForgetThread sends the same key to VerifyPhoneNumber and replies as what 5, while
			// this thread goes to ForgetPassword.
			valuePairs.put("phoneNumber", phoneNumber);
			String shopResult = HttpUtil.getHttpObject("ForgetPassword", valuePairs, mContext);
			this.sendMessage(41, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
	
}
