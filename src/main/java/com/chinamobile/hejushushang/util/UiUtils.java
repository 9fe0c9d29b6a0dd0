/*
 * Shows a short toast with the given text.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtils {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
