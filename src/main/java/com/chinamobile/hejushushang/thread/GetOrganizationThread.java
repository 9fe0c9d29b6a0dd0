/*
 * Fetches the organization list from the GetOrganization call, with no parameters, on a worker
 * thread. It posts the raw reply as what 9, or what 0 with a null obj on any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取所有产品立场列表
 *
 */
public class GetOrganizationThread extends PublicThread{

	public GetOrganizationThread(Handler mHandler,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			String shopResult = HttpUtil.getHttpObject("GetOrganization", valuePairs, mContext);
			this.sendMessage(9, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
