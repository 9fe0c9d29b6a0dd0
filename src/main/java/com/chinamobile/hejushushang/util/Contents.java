/*
 * Collects the server addresses and H5 page URLs built from HttpContents' host, and the
 * external-storage folders for pictures and the downloaded apk.
 */
package com.chinamobile.hejushushang.util;

import android.os.Environment;

import com.chinamobile.hejushushang.http.HttpContents;
import com.chinamobile.hejushushang.http.HttpRequestUrl;

/**
 * Hosts, H5 pages and the app's folders on the SD card.
 */
public class Contents {

	public static final String URL_HTTP = HttpContents.URL_HTTP;
	public static final String PIC_URL_HTTP = HttpContents.PIC_URL_HTTP;
	public static final String ACTIVITY_URL_HTTP = URL_HTTP;
	public static final String url_xiaoe_recharge = HttpRequestUrl.XiaoeRecharege;
	public static final String url_BalanceQuery = URL_HTTP + "/MicroPayment/BalanceQuery";
	public static final String url_youhuiquan_recharge = URL_HTTP + "/MicroPayment/CouponRecharge";
	public static final String url_yidong = URL_HTTP + "/H5/MobileRecharge?";
	/**
	 * url_image and url_update are both just the host with a trailing slash; callers append the
	 * rest.
	 */
	public static final String url_image = URL_HTTP + "/";
	public static final String url_update = URL_HTTP + "/";
	public static final String VERSION_CODE = "1";

	/**
	 * Read once when the class loads; every folder below hangs off it, so image/, imagememo/ and
	 * apk/ sit together under hejushushang/.
	 */
	public static final String HOME_DIR = Environment.getExternalStorageDirectory().getPath() + "/hejushushang/";
	public static final String imagepath = HOME_DIR + "image/";
	public static final String imagepathmemo = HOME_DIR + "imagememo/";
	public static final String apkdir = HOME_DIR + "apk/";
	public static final String apkpath = apkdir + "hejushushang.apk";
}
