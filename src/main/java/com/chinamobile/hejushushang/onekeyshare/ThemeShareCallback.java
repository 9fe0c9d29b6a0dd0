/*
 * Receives each platform's share parameter map when a theme share is made.
 */
package com.chinamobile.hejushushang.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 主题分享时的回调，可以获取主题分享的内容。
 */
public interface ThemeShareCallback {
  void doShare(HashMap<Platform, HashMap<String, Object>> shareParams);
}
