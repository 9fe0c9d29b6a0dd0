package com.chinamobile.hejushushang.http;

import com.zenrario.okhttp.BaseResponseHandler;

/**
 * Hands the body of a successful answer to handMsg.
 */
public abstract class HttpHandler extends BaseResponseHandler {

	public abstract void handMsg(String msg);

	@Override
	public void onSuccess(int statusCode, String response) {
		handMsg(response);
	}
}
