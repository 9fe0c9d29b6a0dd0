/*
 * Receives a Platform and its ShareParams so that an implementer can change the parameters.
 */
package com.chinamobile.hejushushang.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享内容自定义回调接口 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams shareParams);
}
