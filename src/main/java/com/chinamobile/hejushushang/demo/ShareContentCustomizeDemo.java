/*
 * Runs on every share before it is sent. It changes only the share type for the two WeChat
 * platforms and leaves the other fields as given.
 */
package com.chinamobile.hejushushang.demo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chinamobile.hejushushang.onekeyshare.ShareContentCustomizeCallback;

/**
 * Shares to WeChat friends and Moments as a web page (title and link); other platforms take the
 * share as it is.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Platforms are matched by name, so both the friends client and the Moments client are
		// caught.
		if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
		}
	}
}
