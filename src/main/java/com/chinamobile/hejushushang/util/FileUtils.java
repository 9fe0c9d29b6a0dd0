/*
 * Strips characters that cannot appear in a file name; for example, "a/b:c" becomes "abc".
 */
package com.chinamobile.hejushushang.util;

public class FileUtils {

	/**
	 * Drops the characters a file name may not hold (/ \ : * ? " < > |), tabs and line breaks
	 * from typed text.
	 */
	public static String stringFilter(String str) {
		return str.replaceAll("[/\\\\:*?\"<>|\\t\\r\\n]", "");
	}
}
