package com.chinamobile.hejushushang.onekeyshare;

/** 主题风格 */
public enum OnekeyShareTheme {
	/** 经典风格 */
	CLASSIC,
	/** 天蓝风格  */
	SKYBLUE;
}
