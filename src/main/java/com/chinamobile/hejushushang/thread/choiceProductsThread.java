/*
 * Fetches one page of recommended products from the choiceProducts call on a worker thread and
 * posts the raw reply as what 18. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页获取小编推荐的产品（用于添加到本店铺浏览）
 */
public class choiceProductsThread extends PublicThread{
	private int pageindex;
	public choiceProductsThread(Handler mHandler,  int pageindex, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.pageindex = pageindex;
	}
	
	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// The int page index is boxed as an Integer under the lower-case key pageindex.
			valuePairs.put("pageindex", pageindex);
			String shopResult = HttpUtil.getHttpObject("choiceProducts", valuePairs, mContext);
			this.sendMessage(18, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
