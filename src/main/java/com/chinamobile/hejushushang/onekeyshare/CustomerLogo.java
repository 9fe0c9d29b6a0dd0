/*
 * Holds the data for one custom entry: its enabled and disabled bitmaps, a text label and a click
 * listener.
 */
package com.chinamobile.hejushushang.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义logo */
public class CustomerLogo {
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public String label;
	public View.OnClickListener listener;
}
