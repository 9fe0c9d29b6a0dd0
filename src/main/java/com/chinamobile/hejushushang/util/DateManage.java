/*
 * Formats message times relative to today.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.text.format.DateUtils;

public class DateManage {

	/**
	 * The time of day for today, otherwise the date with its year.
	 */
	public static String formatTimeString(Context context, long when) {
		// A time from today shows only the clock time; anything else shows a numeric date with the
		// year, in the device's locale.
		int flags = DateUtils.isToday(when) ? DateUtils.FORMAT_SHOW_TIME
				: DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
		return DateUtils.formatDateTime(context, when, flags);
	}
}
