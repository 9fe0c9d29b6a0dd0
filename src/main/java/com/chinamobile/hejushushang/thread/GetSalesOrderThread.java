/*
 * Asks the GetSalesOrder call for the figures of one Countdate on a worker thread and posts the
 * raw reply as what 36.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取盒橘宝信息
 */
public class GetSalesOrderThread extends PublicThread{
	private String Countdate;

	public GetSalesOrderThread(Handler mHandler, String Countdate,
			Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.Countdate=Countdate;
	}

	@Override
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("Countdate", Countdate);
			String balanceResult = HttpUtil.getHttpObject("GetSalesOrder", valuePairs, mContext);
			this.sendMessage(36, balanceResult, 0, 0);
		} catch (Exception e) {
			// On any exception the Handler gets what 1036 with a null obj and arg2 set to 100.
			// Because sendMessage also uses arg2 as the delay, this message arrives about 100 ms
			// later.
			this.sendMessage(1036, null, 0, 100);
			e.printStackTrace();
		}

	}
}
