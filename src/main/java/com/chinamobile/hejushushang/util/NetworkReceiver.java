/*
 * A broadcast receiver that shuts down all downloads whenever Wi-Fi is unavailable as a broadcast
 * arrives. Which broadcast triggered it, or whether mobile data is up, makes no difference.
 */
package com.chinamobile.hejushushang.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.hejushushang.download.DownloadExcutor;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, which getNetworkInfo returns for a network type the device does not
		// support, is treated the same as unavailable Wi-Fi.
		if (wifiNetInfo == null || !wifiNetInfo.isAvailable()) { // 当there is no wifi connectivity，取消所有下载Thread
			DownloadExcutor.getInstance().shutdown();
		}
	}

}
