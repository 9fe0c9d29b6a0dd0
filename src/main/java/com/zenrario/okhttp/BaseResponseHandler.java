/*
 * Empty default callbacks, so a caller overrides only the ones it needs.
 */
package com.zenrario.okhttp;

/**
 * Callback of an AsyncOkHttp request, called on the main thread: onSuccess or onFailure, then onFinish.
 */
public class BaseResponseHandler {

	public void onSuccess(int statusCode, String response) {
	}

	public void onFailure(int statusCode, String msg) {
	}

	public void onFinish() {
	}
}
