/*
 * Pages through the product library by sending store id, page index, jgid, catalogue id and
 * keyword to the getProductLibrary call on a worker thread. The raw reply is posted as what 74.
 * Unlike most of these threads, an exception posts what 75 rather than 0, still with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetProductLibraryThread extends PublicThread{
	private String mStoreId;//店铺链接
	private String mPageIndex;//页数
	private String mJGId;//产品立场id
	private String mCatalogueId;//品类id
	private String mKeyword;//关键词

	/**
	 * The Context comes before the Handler here, the reverse of the sibling constructors, and
	 * every argument, the page index included, is a String.
	 */
	public GetProductLibraryThread(Context context,Handler handler,String storeId,String pageIndex,String jgid,
									String catalogueId, String keyword){
		mContext = context;
		mHandler = handler;
		mStoreId = storeId;
		mPageIndex = pageIndex;
		mJGId = jgid;
		mCatalogueId = catalogueId;
		mKeyword = keyword;
	}

	public void run(){
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			valuePairs.put("storeid", mStoreId);
			valuePairs.put("pageindex", mPageIndex);
			valuePairs.put("jgid", mJGId);
			valuePairs.put("catalogueid", mCatalogueId);
			valuePairs.put("keyword", mKeyword);
			String result = HttpUtil.getHttpObject("getProductLibrary", valuePairs, mContext);
			this.sendMessage(74, result, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(75, null, 0, 0);
		}
	}
}
