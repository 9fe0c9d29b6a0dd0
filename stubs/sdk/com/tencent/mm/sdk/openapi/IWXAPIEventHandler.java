// Stand-in for the WeChat SDK's result handler, which the app's wxapi entry activity implements.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	/**
	 * Only onResp is declared here; the WeChat SDK interface also declares onReq for requests sent
	 * by WeChat.
	 */
	void onResp(BaseResp resp);
}
