/*
 * Receives the WeChat payment callback. onCreate lets the WeChat API parse the launching intent,
 * which is dispatched to onResp with the result, and the activity then finishes without ever
 * showing a screen.
 */
package com.chinamobile.hejushushang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat hands back a payment's result: kept as weixinErrCode for MyBuyFragment's next onResume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
		// finish comes after handleIntent, so the response has already been handed to onResp.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only one value is kept under the key, so a later payment's code overwrites an earlier
		// one.
		SharedPreferencesHelper.getInstance(this).putIntegerValue("weixinErrCode", resp.errCode);
	}
}
