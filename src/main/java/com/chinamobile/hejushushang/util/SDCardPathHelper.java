/*
 * Lists the mount paths of the device's storage volumes by calling StorageManager's getVolumePaths
 * through reflection.
 */
package com.chinamobile.hejushushang.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * android手机SDCard路径获取  
 */

public class SDCardPathHelper {
	
	/**
	 * Returns the array given by getVolumePaths, or null when the method is missing or the
	 * reflective call fails, so callers must check for null. Exceptions other than the four caught
	 * here still propagate to the caller.
	 */
	@SuppressLint("NewApi")
	public static String[] StorePathList(Context context) {
		
		//得到StorageManager
		StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		String[] paths;
		try {
			// hidden API, reached through reflection
			Method getReadMethod = StorageManager.class.getMethod("getVolumePaths");
			getReadMethod.setAccessible(true);
			paths = (String[]) getReadMethod.invoke(storageManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
		
		return paths;
	}
}
