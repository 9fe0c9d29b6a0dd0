/*
 * Converts comment text between its typed form and its stored form, and draws emoji tags through
 * FaceConversionUtil.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * Text of wishes and comments: double quotes travel as "&quot;" so the stored text never breaks
 * the JSON it is sent back in; emoji tags such as "[微笑]" are shown as their images.
 */
public class StringUtils {

	private static final String QUOT = "&quot;";

	public static boolean isBlank(String str) {
		// Null and whitespace-only text both count as blank.
		return str == null || str.trim().length() == 0;
	}

	/** Escapes the double quotes of typed text before it is sent. */
	public static String changeSign(String str) {
		// Example: say "hi" becomes say &quot;hi&quot;.
		return str.replace("\"", QUOT);
	}

	/** The text as typed, with its emoji tags shown as images. */
	public static SpannableString getOrginSign(Context context, String str) {
		return FaceConversionUtil.getInstace().getExpressionString(context, str.replace(QUOT, "\""));
	}

	/** Turns escaped quotes inside a JSON text back into JSON-escaped double quotes. */
	public static String disposeQuotation(String json) {
		// Example: {"c":"a&quot;b"} becomes {"c":"a\"b"}, which a JSON parser reads as a"b.
		return json.replace(QUOT, "\\\"");
	}
}
