/*
 * Sends an activation SignCode to the VerifySignCode call on a worker thread and posts the raw
 * reply as what 7, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证激活码
 */
public class VerifySignCodeThread extends PublicThread{
	private String SignCode;//激活码
	public VerifySignCodeThread(Handler mHandler, String SignCode, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.SignCode = SignCode;
	}
	
	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// The key is capitalised as SignCode and is sent exactly as written.
			valuePairs.put("SignCode", SignCode);
			String signCodeResult = HttpUtil.getHttpObject("VerifySignCode", valuePairs, mContext);
			this.sendMessage(7, signCodeResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
