/*
 * Application subclass that sets up app-wide resources at startup and tracks the activities it is
 * handed. onCreate initialises the image loader and GSHandler and creates three Contents
 * directories. It then stores itself as the static instance that the no-argument getLoginvalue
 * reads preferences through. addActivity fills the list that exit, exit(Context) and
 * isActivityExist walk. exit finishes every listed activity, cancels notification 0 and ends the
 * process. The version code is cached after its first successful lookup, and the image cache is
 * created on first request.
 */
package com.chinamobile.hejushushang.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.sharesdk.framework.ShareSDK;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: GSApplication
 * @Description: 应用总接口
 */
public class GSApplication extends Application {
	// 应用实例
	private static GSApplication instance = null;
	/**
	 * Raw list of Activity objects; entries are dropped only when addActivity finds them
	 * finishing.
	 */
	private List mLists = new LinkedList();
	/**
	 * 0 means "not yet read"; a failed lookup also leaves 0, so the next call looks it up again.
	 */
	private int vsersioncode = 0;/* 版本号 */
	private static com.chinamobile.hejushushang.img.ImageCache cache = null;/* 图片缓存 */
	
	/**
	 * Replaced by a new map on each getLoginvalue call or by setLoginvalue.
	 */
	public static HashMap loginvalue = new HashMap();
	

	/**
	 * 返回当前应用程序实例
	 * 
	 * @return
	 */
	public static synchronized GSApplication getInstance() {
		if (instance == null) {
			instance = new GSApplication();
		}
		return instance;
	}

	public static HashMap getLoginvalue() {
		// Reads preferences through the instance assigned at the end of onCreate; the Context
		// overload below does not depend on it.
		SharedPreferencesHelper sph = SharedPreferencesHelper
				.getInstance(instance);
		loginvalue = new HashMap();
		loginvalue.put("username",
				Base64Util.decodeStr(sph.getStringValue(" username")));
		loginvalue.put("password",
				Base64Util.decodeStr(sph.getStringValue(" password")));
		return loginvalue;
	}
	
	public static HashMap getLoginvalue(Context context) {
		SharedPreferencesHelper sph = SharedPreferencesHelper
				.getInstance(context);
		loginvalue = new HashMap();
		loginvalue.put("username",
				Base64Util.decodeStr(sph.getStringValue(" username")));
		loginvalue.put("password",
				Base64Util.decodeStr(sph.getStringValue(" password")));
		return loginvalue;
	}

	public static void setLoginvalue(HashMap loginvalue) {
		GSApplication.loginvalue = loginvalue;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Finished activities are dropped whenever one is added, so closed screens do not pile up.
		for (Iterator it = mLists.iterator(); it.hasNext();) {
			if (((Activity) it.next()).isFinishing()) {
				it.remove();
			}
		}
		mLists.add(activity);
	}

	/**
	 * 关闭所有acitivity
	 */
	public void exit() {
		try {
			for (Activity activity : (List<Activity>) mLists) {
				if (activity != null) {
					activity.finish();
				}
			}
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels the notification whose tag is the package name and whose id is 0.
			mNotificationManager.cancel(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the process ends even if finishing activities or cancelling the
			// notification throws.
			System.exit(0);
		}
	}

	/**
	 * 加载缓存
	 * 
	 * @return
	 */
	public com.chinamobile.hejushushang.img.ImageCache getCache() {// new一个缓存类
		// The cache is static, so it is shared by every GSApplication object.
		if (cache == null) {
			cache = com.chinamobile.hejushushang.img.ImageCache.getCache();
		}
		return cache;
	}

	/**
	 * 
	 * <br>
	 * [功能详细描述]版本号
	 * 
	 * @param context
	 * @return
	 */
	public int getVersionCode(Context context) {
		if (this.vsersioncode != 0) {
			return this.vsersioncode;
		} else {
			PackageInfo packageInfo;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(),
						PackageManager.GET_SIGNATURES);
				this.vsersioncode = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				this.vsersioncode = 0;
				e.printStackTrace();
			}
			return this.vsersioncode;
		}

	}

	/**
	 * 获取客户端版本号versionName
	 * 
	 * @param context
	 * @return
	 */
	public String getVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// For example, versionName 1.2.0 becomes "V1.2.0"; if the lookup fails, "" is returned
			// without the prefix.
			versionName = "V" + pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取客户端版本号versionName 非第一个参数是v
	 * 
	 * @param context
	 * @return
	 */
	public String getVersionName2(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Same lookup as getVersionName, but without the "V" prefix.
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 根据Activity的class判断，界面是否存在 <br>
	 * [功能详细描述]
	 * 
	 * @param cls
	 * @return
	 */
	public boolean isActivityExist(Class cls) {
		boolean isExist = false;
		for (Activity activity : (List<Activity>) mLists) {
			// Exact class match: an instance of a subclass does not count, nor a finished one.
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	public void onCreate() {
	
		
		super.onCreate();

		File file = null;

			HeXiaoBaoApplication.initImageLoader(this);
			GSHandler.getInstance().init(this);
			file = new File(Contents.HOME_DIR);
			File imagepathmemo = new File(Contents.imagepathmemo);
			File apkdir = new File(Contents.apkdir);
			if (file.exists()) {
			} else {
				// mkdirs also creates any missing parent directories.
				file.mkdirs();
			}
			if (imagepathmemo.exists()) {
			} else {
				imagepathmemo.mkdirs();
			}
			if (apkdir.exists()) {
			} else {
				apkdir.mkdirs();
			}

		// Assigned only after setup, so getInstance and getLoginvalue see this object from here
		// on.
		instance = this;
	}

	@Override
	public void onLowMemory() {
		// On low memory, ShareSDK is stopped and garbage collection is requested.
		ShareSDK.stopSDK(this);
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Same as exit(), but uses the given context's notification service and leaves the process
	 * running.
	 */
	public void exit(Context context) {

		try {
			for (Activity activity : (List<Activity>) mLists) {
				if (activity != null) {
					activity.finish();
				}
			}
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
