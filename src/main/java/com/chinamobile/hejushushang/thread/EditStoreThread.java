/*
 * Saves the store's name, logo, WeixinNum, theme, phone-visibility flag and other contact text
 * through the EditStore call on a worker thread. The raw reply is posted to the Handler as what
 * 37, and any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑店铺属性
 */
public class EditStoreThread extends PublicThread{
	private String StoreName;
	private String StoreLogo;
	private String WeixinNum;
	private int mThemeId;
	private int mIsShowPhoneNum;
	private String mOtherContactInfo;

	public EditStoreThread(Handler mHandler, 
			String storeName, String storeLogo, String weixinNum, int themeId,int isShowPhoneNum, String otherContactInfo,
			Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.StoreName = storeName;
		this.StoreLogo = storeLogo;
		this.WeixinNum = weixinNum;
		this.mThemeId = themeId;
		this.mIsShowPhoneNum = isShowPhoneNum;
		this.mOtherContactInfo = otherContactInfo;
	}

	@Override
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// Key casing is mixed (storeName and themeId, but StoreLogo and WeixinNum), and each
			// key goes out exactly as written.
			valuePairs.put("storeName", StoreName);
			valuePairs.put("StoreLogo", StoreLogo);
			valuePairs.put("WeixinNum", WeixinNum);
			// themeId and the phone flag are put as boxed Integers, and the flag is sent under
			// isShowPhoneNo rather than under its field name.
			valuePairs.put("themeId", mThemeId);
			valuePairs.put("otherContacts", mOtherContactInfo);
			valuePairs.put("isShowPhoneNo", mIsShowPhoneNum);
			String shopResult = HttpUtil.getHttpObject("EditStore", valuePairs, mContext);
			this.sendMessage(37, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}
