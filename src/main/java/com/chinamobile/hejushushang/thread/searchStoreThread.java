/*
 * Searches stores by a keyword string through "searchStore" and posts the response as message 32,
 * or message 0 with null when the request throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 搜索门店信息
 *
 */
public class searchStoreThread extends PublicThread {

	private String keyword;

	public searchStoreThread(Handler mHandler, String keyword,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The keyword is sent exactly as given, with no trimming or empty check, so an
				// empty or null keyword is still passed to HttpUtil.
				params.put("keyword", keyword);
				Object object = HttpUtil.getHttpObject("searchStore", params, mContext);
				sendMessage(32, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(0, null, 0, 0);
		}
	}
}
