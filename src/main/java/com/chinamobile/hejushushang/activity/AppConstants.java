/*
 * Holds app-wide string constants shared by the activities.
 */
package com.chinamobile.hejushushang.activity;

public class AppConstants {
	/** The Message of every "not logged in" (1009) answer. */
	public static final String NOTLOGIN_TIP = "请先登录";
}
