/*
 * Wraps one shared OkHttpClient behind a lazy singleton. post and get build a request, send tags
 * it with the url it was given and enqueues it, and deliver moves the result to the main looper
 * before calling the handler. Each delivered result calls onSuccess or onFailure and then
 * onFinish. cancel finds calls by that tag, so it matches requests by the url first given.
 */
package com.zenrario.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP on OkHttp; answers reach the handler on the main thread. Network failures
 * arrive as onFailure(0, "unknown").
 */
public class AsyncOkHttp {

	/**
	 * Created on the first getInstance call. The method is synchronized so that two threads cannot
	 * create two clients.
	 */
	private static AsyncOkHttp instance;
	/**
	 * One client serves every request, so all requests share its connection pool and dispatcher,
	 * with 30 s connect and read timeouts.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
	/**
	 * Bound to the main looper, so handler callbacks may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncOkHttp getInstance() {
		if (instance == null) {
			instance = new AsyncOkHttp();
		}
		return instance;
	}

	/**
	 * The values are already strings from RequestParams, and the form body keeps the order in
	 * which they were put.
	 */
	public void post(String url, RequestParams params, BaseResponseHandler responseHandler) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.map.entrySet()) {
			body.add(e.getKey(), e.getValue());
		}
		send(url, new Request.Builder().url(url).post(body.build()), responseHandler);
	}

	/**
	 * The string is sent unchanged as a UTF-8 JSON body.
	 */
	public void post(String url, String json, BaseResponseHandler responseHandler) {
		send(url, new Request.Builder().url(url).post(RequestBody.create(
				MediaType.parse("application/json; charset=utf-8"), json)), responseHandler);
	}

	public void get(String url, RequestParams params, BaseResponseHandler responseHandler) {
		// HttpUrl.get throws on a malformed url. The parameters are encoded and appended after any
		// query the url already has.
		HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> e : params.map.entrySet()) {
			u.addQueryParameter(e.getKey(), e.getValue());
		}
		// send still gets the base url, not the one with the query, so cancel(url) matches this
		// request.
		send(url, new Request.Builder().url(u.build()), responseHandler);
	}

	public void get(String url, BaseResponseHandler responseHandler) {
		send(url, new Request.Builder().url(url), responseHandler);
	}

	/** Cancels the requests sent to url; their handlers are not called. */
	public void cancel(String url) {
		// Both queued and running calls are scanned, since a call may be in either state. Every
		// request tagged with this url is cancelled, not just the latest.
		for (Call call : client.dispatcher().queuedCalls()) {
			if (url.equals(call.request().tag())) call.cancel();
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (url.equals(call.request().tag())) call.cancel();
		}
	}

	private void send(String url, Request.Builder request, final BaseResponseHandler responseHandler) {
		// The tag set here is what cancel compares against.
		client.newCall(request.tag(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A cancelled call also ends here with an IOException; that case is dropped so no
				// callback runs.
				if (!call.isCanceled()) deliver(responseHandler, false, 0, "unknown");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					// Reading the body can fail after the headers have arrived. That case is
					// reported like a network failure, with code 0 and the text unknown.
					body = response.body().string();
				} catch (IOException e) {
					if (!call.isCanceled()) deliver(responseHandler, false, 0, "unknown");
					return;
				}
				// Codes outside 200 to 299 still pass their code and body along, but go to
				// onFailure.
				deliver(responseHandler, response.isSuccessful(), response.code(), body);
			}
		});
	}

	/**
	 * Called on an OkHttp thread. The Runnable carries the result to the main looper, where
	 * onFinish always follows the success or failure call.
	 */
	private void deliver(final BaseResponseHandler h, final boolean ok, final int code, final String body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					h.onSuccess(code, body);
				} else {
					h.onFailure(code, body);
				}
				h.onFinish();
			}
		});
	}
}
