/*
 * Fetches the integral list with no parameters and builds the handler message itself: 61 when the
 * result is null, 60 otherwise, with the raw result as obj. It extends AsyncTask directly with
 * Void input, so it keeps its own context and handler fields.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class getGetIntegralListAsyncTask extends AsyncTask <Void, Integer, String> {

	Context context = null;
	Handler handler = null;

	public getGetIntegralListAsyncTask(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {

		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();

			result = HttpUtil.getHttp("/ProductServer/Integral/GainIntegralList", hm);

		} catch (Exception e) {
		}
		// Exceptions are swallowed without logging, so failure shows only as a null result.
		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// handler must be non-null; obtainMessage binds the message to this handler so
		// sendMessageDelayed can deliver it.
		Message msg = handler.obtainMessage();

		if (result == null) {
			msg.what = 61;
		} else {
			msg.what = 60;
		}
		msg.obj = result;
		msg.arg1 = 0;
		msg.arg2 = 0;
		// A zero delay queues the message at once, the same as sendMessage.
		handler.sendMessageDelayed(msg, 0);

	}

}
