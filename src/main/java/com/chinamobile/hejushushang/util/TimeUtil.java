/*
 * Formats Date and millisecond values into fixed text patterns and parses such text back, building
 * a new SimpleDateFormat on every call so no formatter is shared between callers. The parsing
 * methods catch ParseException and return a fallback value instead of throwing.
 */
package com.chinamobile.hejushushang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	private static final String TAG = "TimeUtil";

	public static String dateNewFormat2(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return simpleDateFormat.format(date);
	}

	/**
	 * Returns an empty string for a null date instead of formatting it; getDate2 behaves the same
	 * way.
	 */
	public static String getDate1(Date currentTime) {
		String dateString = "";
		SimpleDateFormat formatter = null;
		if (currentTime != null) {
			formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
			dateString = formatter.format(currentTime);
		}
		return dateString;
	}

	public static String getDate2(Date currentTime) {
		String dateString = "";
		SimpleDateFormat formatter = null;
		if (currentTime != null) {
			formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
			dateString = formatter.format(currentTime);
		}
		return dateString;
	}

	public static String getDateTime(long millis) {
		String destDate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		destDate = sdf.format(millis);
		return destDate;
	}

	/**
	 * Parses with the device's default locale and time zone, and returns null when the text
	 * doesn't match the pattern.
	 */
	public static Date getDay(String time) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Returns 0 when the text doesn't match, so a caller can't tell a parse failure from the
	 * epoch.
	 */
	public static long getTime(String date) {

		long time = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

		try {
			Date date2 = simpleDateFormat.parse(date);
			time = date2.getTime();
		} catch (ParseException e) {
			e.toString();
		}
		return time;
	}

	/**
	 * Formats in UTC so a duration in milliseconds reads as elapsed time: 3723000 becomes
	 * 01:02:03. A value of a day or more wraps, because HH stops at 23.
	 */
	public static String getTime(long time) {
		String destDate;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));// 设置时区
		destDate = sdf.format(time);
		return destDate;
	}

	/**
	 * Turns dashed, colon-separated text into 14 bare digits through dateNewFormat2, and returns
	 * an empty string if parsing fails.
	 */
	public static String timeToTime(String date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		String time = "";
		try {
			Date date2 = simpleDateFormat.parse(date);
			time = TimeUtil.dateNewFormat2(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
