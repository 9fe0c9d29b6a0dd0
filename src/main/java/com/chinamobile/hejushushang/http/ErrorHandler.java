/*
 * Wraps a single response text and sorts it into one of three codes that callers compare against.
 */
package com.chinamobile.hejushushang.http;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Classifies an answer: BUSY when it is empty, ERROR when its ResultCode is not "1000", else NO_ERROR
 * (a list answer without an envelope counts as NO_ERROR).
 */
public class ErrorHandler {

	public static final int NO_ERROR = 0;
	public static final int BUSY = 1;
	public static final int ERROR = 2;

	private final String response;

	public ErrorHandler(String response) {
		this.response = response;
	}

	public int handleError() {
		if (TextUtils.isEmpty(response)) {
			return BUSY;
		}
		try {
			// A missing ResultCode defaults to "1000", so {} counts as NO_ERROR and
			// {"ResultCode":"1001"} as ERROR. Text that is not a JSON object goes to the catch:
			// "[1,2]" gives NO_ERROR and "abc" gives ERROR.
			return "1000".equals(new JSONObject(response).optString("ResultCode", "1000")) ? NO_ERROR : ERROR;
		} catch (Exception e) {
			return response.trim().startsWith("[") ? NO_ERROR : ERROR;
		}
	}
}
