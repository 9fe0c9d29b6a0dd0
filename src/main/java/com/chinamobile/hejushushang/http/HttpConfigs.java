/*
 * A static front for the values each request needs: timestamp, digest, saved token and location,
 * version code and IMEI. Each call asks its source again, and nothing is kept in this class.
 */
package com.chinamobile.hejushushang.http;

import android.content.Context;

import com.chinamobile.hejushushang.bean.LocationInfo;
import com.chinamobile.hejushushang.util.GSApplication;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.talletia.testcentretools.mobileinfo.DeviceInfo;

/**
 * The common values every request carries.
 */
public class HttpConfigs {

	public static String getTimeStamp() {
		return MUtil.getTimeStamp();
	}

	public static String toDigest() {
		return HttpUtil.toDigest();
	}

	/** The token saved at login, "" when logged out. */
	public static String getToken(Context context) {
		return SharedPreferencesHelper.getInstance(context).getStringValue("token");
	}

	/** "longitude,latitude" of the saved location, "" when there is none. */
	public static String getLocation(Context context) {
		LocationInfo loc = LocationInfo.getLocation(context);
		// The longitude comes first. For example, longitude 12.5 and latitude 30.25 give
		// "12.5,30.25".
		return loc == null ? "" : loc.getLongitude() + "," + loc.getLatitude();
	}

	public static int getVersionCode(Context context) {
		// The version code comes from the application object, using the given context.
		return GSApplication.getInstance().getVersionCode(context);
	}

	public static String getIMEI(Context context) {
		return DeviceInfo.getIMEI(context);
	}
}
