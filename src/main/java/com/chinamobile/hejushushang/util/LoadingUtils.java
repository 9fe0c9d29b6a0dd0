/*
 * Shows a short toast about a finished request, using the Context given at construction.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;

/**
 * Tells the user how a request ended.
 */
public class LoadingUtils {

	public enum HttpTaskResult {
		NetworkError
	}

	private Context mContext;

	public LoadingUtils(Context context) {
		mContext = context;
	}

	public void MyToast(HttpTaskResult result) {
		// The result is not read; every call shows the network error text.
		Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
