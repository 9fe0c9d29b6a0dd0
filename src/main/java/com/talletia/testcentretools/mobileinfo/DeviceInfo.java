/*
 * Static helpers report device identity, build, network and package details on Android. Build
 * values come straight from android.os.Build, while telephony, Wi-Fi and package details are
 * fetched on each call through system services and the package manager of the Context the caller
 * passes in.
 */
package com.talletia.testcentretools.mobileinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.OutputStream;
import java.util.List;

public class DeviceInfo {
	private static boolean isSDCardExsit = false;

	@SuppressWarnings("unused")
	private static final boolean DEBUG = true;
	private static String mDBRootPath = "";
	private static Context mContext = null;
	
	private static OutputStream LOG_OUTPUT_STREAM;

	private static DeviceInfo mInstance = null;

	/**
	 * get the model
	 */
	public static String getModel() {
	   return android.os.Build.MODEL;
	}

	/**
	 * get the Product
	 */
	public static String getInternalModel() {
	   return android.os.Build.PRODUCT;
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static String getBoard() {
		return android.os.Build.BOARD;
	}

	public static String getFingerprint() {
		return android.os.Build.FINGERPRINT;
	}

	public static String getVersion() {
		return android.os.Build.DISPLAY;
	}

	public static String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * get the imei code
	 */
	public static String getIMEI(Context context) {
		// "phone" is the value of Context.TELEPHONY_SERVICE, so the cast to TelephonyManager
		// matches the service returned.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		String imei;
		PackageManager pm = context.getPackageManager();
		// The READ_PHONE_STATE check is made against this app's own package, so getDeviceId is
		// called only when the permission is granted; otherwise the fixed string "UNKNOWN" is
		// returned.
		int hadPerShared = pm.checkPermission("android.permission.READ_PHONE_STATE",
				context.getPackageName());
		if (hadPerShared == PackageManager.PERMISSION_GRANTED) {
			imei = tm.getDeviceId();
		} else {
			imei = "UNKNOWN";
		}
		return imei;
	}

	/**
	 * get Wifi MAC value
	 */
	public static String getWifiMac(Context context) {
		String mac = null;
		// "wifi" is Context.WIFI_SERVICE; if the service or its connection info is null, the
		// method returns null instead of a MAC string.
		WifiManager wifi = (WifiManager) context.getSystemService("wifi");
		WifiInfo info;
		if (wifi == null) {
			info = null;
		} else {
			info = wifi.getConnectionInfo();
		}
		if (info != null) {
			mac = info.getMacAddress();
		}
		return mac;
	}

	/**
	 * get the operator name
	 */
	public static String getOperatorName(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
		String operator = ""; 
		// Any SIM state other than READY, such as absent or locked, yields "UNKNOWN" rather than a
		// name.
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY){	//Whether SIM is ready
			operator = telephonyManager.getNetworkOperatorName();
		}
		else{
			operator = "UNKNOWN";
		}
		return operator;
	}

	/**
	 * get the operator code
	 */
	public static String getOperatorCode(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
		String operator_code = "";
		// Unlike getOperatorName, there is no SIM-state check here, so the TelephonyManager value,
		// normally the MCC followed by the MNC, is returned as is.
		operator_code = telephonyManager.getNetworkOperator();
		return operator_code;
	}

	/** get software version */  
	public static String getVersionName(Context context) {  
	    String versionName = null;  
	    try {  
	        PackageManager packageManager = context.getPackageManager();  
	        // Flags 0 request no extra package details, since only versionName is read; if the
	        // name lookup fails, the stack trace is printed and null is returned.
	        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);  
	        versionName = packInfo.versionName;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }  
	    return versionName;  
	}


	public static List<PackageInfo> getInstalledPakages(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// The OR-ed flags make each returned PackageInfo also carry its activities, receivers and
		// services.
		return packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
	}

}
