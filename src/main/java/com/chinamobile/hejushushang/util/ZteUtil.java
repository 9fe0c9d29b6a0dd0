/*
 * Collects device and app helpers: dp-pixel conversion, MD5 hex strings, network state and type,
 * IMEI, local IPv4 address, screen metrics, version strings and toasts. The search history is kept
 * as one string under a fixed key through SharedPreferencesHelper, so getKeywordStr, setKeywordStr
 * and removeKeywordStr all work on the same stored value.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talletia.testcentretools.mobileinfo.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class ZteUtil {

	private static final String KEYWORD = "search_keyword";

	public static int dip2px(Context context, float dp) {
		// Rounds half up: 33dp at density 1.5 gives 49.5 + 0.5 = 50 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		// Rounds the same way back: 50 px at density 1.5 gives 33.3 + 0.5, so 33 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String stringToMD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// The mask makes the byte 0 to 255 and %02x pads it, so byte 0x0a prints as "0a"
				// rather than "a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Null when MD5 or UTF-8 is unavailable, or when str is null.
			return null;
		}
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The device IMEI, or def when it cannot be read.
	 */
	public static String getImei(Context context, String def) {
		String imei = null;
		try {
			imei = DeviceInfo.getIMEI(context);
		} catch (Exception e) {
		}
		// A thrown error and a null IMEI both give def.
		return imei == null ? def : imei;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The first IPv4 address of the device that is not the loopback, "" when there is none.
	 */
	public static String getIp() {
		try {
			// Interfaces and addresses are taken in the order the system lists them, so the first
			// match wins; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 0 no network, 1 WiFi, 2 mobile or other.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connection that is not WiFi, Ethernet included, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static String GetVersion(Context context) {
		return DeviceInfo.getVersionName(context);
	}

	public static String GetVersionCode(Context context) {
		return String.valueOf(GSApplication.getInstance().getVersionCode(context));
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * The search history: a JSON array of keywords, "" when there is none.
	 */
	public static String getKeywordStr(Context context) {
		// The helper reads a missing key as "".
		return SharedPreferencesHelper.getInstance(context).getStringValue(KEYWORD);
	}

	public static void setKeywordStr(Context context, String keywords) {
		SharedPreferencesHelper.getInstance(context).putStringValue(KEYWORD, keywords);
	}

	public static void removeKeywordStr(Context context) {
		// Stores "" rather than removing the key; getKeywordStr reads that the same as no history.
		setKeywordStr(context, "");
	}
}
