/*
 * Adapts the base response handler to a typed pair of callbacks, one for success and one for
 * failure.
 */
package com.chinamobile.hejushushang.http;

import com.zenrario.okhttp.BaseResponseHandler;

/**
 * Hands the body of a successful answer to onReqSuccess, a failure's message to onReqFailed.
 */
public abstract class ReqCallBack<T> extends BaseResponseHandler {

	public abstract void onReqSuccess(T result);

	public abstract void onReqFailed(String errorMsg);

	/**
	 * The cast is unchecked and erased, so T always receives the raw body String; a T other than
	 * String fails only where the caller uses the value as that type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, String response) {
		onReqSuccess((T) response);
	}

	@Override
	public void onFailure(int statusCode, String msg) {
		onReqFailed(msg);
	}
}
