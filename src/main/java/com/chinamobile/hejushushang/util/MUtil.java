/*
 * Formats and parses dates with SimpleDateFormat in the China locale, building a fresh formatter
 * for each call.
 */
package com.chinamobile.hejushushang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings the screens and the request signature use.
 */
public class MUtil {

	private static String format(String pattern, long millis) {
		// SimpleDateFormat is not thread safe; a new instance per call shares no state between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * Parses date with pattern; null when it does not fit.
	 */
	public static Date strDate2ObjDate(String pattern, String date) {
		try {
			// Parsing is lenient by default: text after a match is ignored, and a month of 13
			// rolls into the next year instead of failing.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** yyyy-MM-dd */
	public static String getStringDate(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getStringTime(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

	public static String getNoewStringTime() {
		// The current time in the yyyy-MM-dd HH:mm:ss form.
		return getStringTime(System.currentTimeMillis());
	}

	/** The current month as yyyy-MM, the form of the profit summary's "month". */
	public static String getStringMonth() {
		return format("yyyy-MM", System.currentTimeMillis());
	}

	/** yyyyMMddHHmmss, the request timestamp. */
	public static String getTimeStamp() {
		return TimeUtil.dateNewFormat2(new Date());
	}

	/** Milliseconds since 1970. */
	public static String getTimeStamp2() {
		return String.valueOf(System.currentTimeMillis());
	}
}
