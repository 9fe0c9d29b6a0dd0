/*
 * Sends a password and its repeated entry to the VerifyPassword call on a worker thread and posts
 * the raw reply as what 1. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class VerifyPasswordThread extends PublicThread{
	private String password;
	private String repeatpassword;
	public VerifyPasswordThread(Handler mHandler, String password, String repeatpassword, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.password = password;
		this.repeatpassword = repeatpassword;
	}
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// Both values go to the server unchanged, and whether they match is decided by the
			// reply, not here.
			valuePairs.put("password", password);
			valuePairs.put("repeatpassword", repeatpassword);
			String shopResult = HttpUtil.getHttpObject("VerifyPassword", valuePairs, mContext);
			this.sendMessage(1, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
