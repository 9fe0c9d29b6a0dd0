/*
 * Sends a received RndCode together with a new password to the ResetPassword call on a worker
 * thread and posts the raw reply as what 42. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdThread extends PublicThread{
	String RndCode;
	String NewPassWord;
	
	public ResetPwdThread(Handler mHandler, String RndCode, String NewPassWord, Context mContext){
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.RndCode = RndCode;
		this.NewPassWord = NewPassWord;
	}
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// The keys keep the exact casing RndCode and NewPassWord and are sent as written.
			valuePairs.put("RndCode", RndCode);
			valuePairs.put("NewPassWord", NewPassWord);
			String shopResult = HttpUtil.getHttpObject("ResetPassword", valuePairs, mContext);
			this.sendMessage(42, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
	
}
