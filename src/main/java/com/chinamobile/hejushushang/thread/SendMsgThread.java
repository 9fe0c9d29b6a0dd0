/*
 * Asks the SendMsg call to send the given content to one or more phone numbers on a worker thread.
 * It posts the raw reply as what 39, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信
 */
public class SendMsgThread extends PublicThread{
	private String mobinum;
	private String content;

	public SendMsgThread(Handler mHandler, String mobinum, String content, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mobinum = mobinum;//手机号，多个手机号用英文，分隔，例"13500000000,13500000001"
		this.content = content;
	}

	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// No splitting or checking happens here, so the comma-joined list goes out unchanged
			// as one value.
			valuePairs.put("mobinum", mobinum);
			valuePairs.put("content", content);
			String shopResult = HttpUtil.getHttpObject("SendMsg", valuePairs, mContext);
			this.sendMessage(39, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
