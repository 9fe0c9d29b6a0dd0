/*
 * Requests the information list through "getInformationList" with no parameters and posts the raw
 * response as message 25, or message 0 with null when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取资讯列表消息
 *
 */
public class getInformationListThread extends PublicThread{

	public getInformationListThread(Handler mHandler, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String, Object> params =new HashMap<String,Object>();
				Object object = HttpUtil.getHttpObject("getInformationList", params, mContext);
				sendMessage(25, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure is signalled only by what 0 and a null object.
			sendMessage(0,null, 0, 0);
		}
	}
	
}
