/*
 * Applies the same two bundled font assets to text views as FontManager, loading each typeface
 * from the context's assets on first use and caching it in a static field. changeFonts walks a
 * layout tree and styles every TextView child, descending into nested ViewGroups, while setFont
 * styles a single view. Any path other than the two constants ends both methods early with no
 * change.
 */
package com.chinamobile.hejushushang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtil {
	public static final String fangzheng_zhunyuan = "fonts/zhunyuan.ttf";
	public static final String fangzheng_xiyuan = "fonts/xiyuan.ttf";
	/**
	 * These caches are separate from FontManager's, so a typeface loaded through one class is
	 * created again the first time the other class needs it.
	 */
	public static Typeface tf_zhunyuan = null;
	public static Typeface tf_xiyuan = null;

	/**
	 * 给activity下的所有控件设置字体
	 * 
	 * @param root
	 * @param act
	 * @param fontpath
	 *            参数说明：传 FontManager.fangzheng_xiyuan，
	 *            或FontManager.fangzheng_zhunyuan
	 */
	public static void changeFonts(ViewGroup root, Activity act, String fontpath) {
		Typeface tf = null;
		// The javadoc points at FontManager's constants; they hold the same strings as these, so
		// equals matches either one.
		if (fontpath != null && fontpath.equals(fangzheng_xiyuan)) {
			if (tf_xiyuan != null)
				tf = tf_xiyuan;
			else {
				tf_xiyuan = Typeface.createFromAsset(act.getAssets(), fontpath);
				tf = tf_xiyuan;
			}
		} else if (fontpath != null && fontpath.equals(fangzheng_zhunyuan)) {
			if (tf_zhunyuan != null)
				tf = tf_zhunyuan;
			else {
				tf_zhunyuan = Typeface.createFromAsset(act.getAssets(), fontpath);
				tf = tf_zhunyuan;
			}
		} else {
			return;
		}

		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(tf);
			} else if (v instanceof Button) {
				((Button) v).setTypeface(tf);
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(tf);
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v, act, fontpath);
			}
		}
	}

	/**
	 * 给控件设置字体，支持TextView，Button，EditText
	 * 
	 * @param v
	 * @param act
	 * @param path
	 *            参数说明：传 FontManager.fangzheng_xiyuan，
	 *            或FontManager.fangzheng_zhunyuan
	 */
	public static void setFont(View v, Context act, String path) {
		Typeface tf = null;
		if (path != null && path.equals(fangzheng_xiyuan)) {
			if (tf_xiyuan != null)
				tf = tf_xiyuan;
			else {
				tf_xiyuan = Typeface.createFromAsset(act.getAssets(), path);
				tf = tf_xiyuan;
			}
		} else if (path != null && path.equals(fangzheng_zhunyuan)) {
			if (tf_zhunyuan != null)
				tf = tf_zhunyuan;
			else {
				tf_zhunyuan = Typeface.createFromAsset(act.getAssets(), path);
				tf = tf_zhunyuan;
			}
		} else {
			return;
		}

		// Unlike changeFonts, a ViewGroup passed here is not descended into, and views that are
		// not TextViews are left as they are.
		if (v instanceof TextView) {
			((TextView) v).setTypeface(tf);
		} else if (v instanceof Button) {
			((Button) v).setTypeface(tf);
		} else if (v instanceof EditText) {
			((EditText) v).setTypeface(tf);
		}
	}

}
