/*
 * Sends a real name, bank account number and bank name to the Bandbankaccount call on a worker
 * thread and posts the raw reply to the Handler as what 35. Any exception posts what 0 with a null
 * obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class BandbankaccountThread extends PublicThread{
	private String bankaccount;
	private String realname;
	private String bankname;
	/**
	 * The arguments run realname, bankaccount, bankname, which is not the order the fields are
	 * declared in.
	 */
	public BandbankaccountThread(Handler mHandler, String realname,String bankaccount,String bankname,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.realname=realname;
		this.bankaccount=bankaccount;
		this.bankname=bankname;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("realname", realname);
			valuePairs.put("bankaccount", bankaccount);
			valuePairs.put("bankname", bankname);
			String withrawalParamsResult = HttpUtil.getHttpObject("Bandbankaccount", valuePairs, mContext);
			this.sendMessage(35, withrawalParamsResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
