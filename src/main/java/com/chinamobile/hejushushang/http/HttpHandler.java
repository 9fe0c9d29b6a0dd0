/*
 * Reduces a successful JSON reply to the part a subclass reads and passes that part on as a
 * string.
 */
package com.chinamobile.hejushushang.http;

import com.zenrario.okhttp.BaseResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands a successful answer to handMsg: its Data when that is a list or an object (the readers parse
 * it as such), else the whole body.
 */
public abstract class HttpHandler extends BaseResponseHandler {

	public abstract void handMsg(String msg);

	@Override
	public void onSuccess(int statusCode, String response) {
		Object data = null;
		// A body that is not a JSON object, or has no Data, leaves data null, so the whole
		// response is passed on instead.
		try {
			data = new JSONObject(response).opt("Data");
		} catch (Exception e) {
		}
		// Example: {"Data":[1,2]} hands on "[1,2]"; {"Data":"ok"} hands on the full body, because
		// a string Data is neither an array nor an object.
		handMsg(data instanceof JSONArray || data instanceof JSONObject ? data.toString() : response);
	}
}
