/*
 * Gives a TextView a strike-through line.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.Paint;
import android.widget.TextView;

public class ViewUtil {

	/**
	 * Strikes through the text, as for an original price.
	 */
	public static void addDeleteLine(TextView tv) {
		// The OR keeps the paint flags already set.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
