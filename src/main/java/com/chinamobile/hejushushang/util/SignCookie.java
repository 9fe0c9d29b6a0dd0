/*
 * Stores the sign flag, token, user id, sign result, selected photos and a selection flag as
 * entries in the private "weidain_xml" preferences file. Every accessor except
 * removeSharedPreferences reaches that file through the application singleton, so callers need no
 * context, but the application instance must already exist. Each setter writes with commit, which
 * finishes the write before returning. Getters fall back to false or an empty string for a key
 * that was never written.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.bean.SelectPhoto;

import java.util.List;

/**
 * 签到的cookie
 */
public class SignCookie {
	
	
	/**
	 * 获取是否签到（布尔值）
	 */
	public static boolean isSign() {
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		return preferences.getBoolean("is_sign", false);
	}
	
	/**
	 * 设置是否签到
	 */
	public static void setSign(boolean signMark) {
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_sign", signMark);
		// commit blocks the calling thread until the write finishes and returns whether it
		// succeeded; that result is ignored in every setter here.
		editor.commit();
	}
	
	public static void setSignToken(String token) {
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_token", token);
		editor.commit();
	}
	
	public static String getSignToken(){
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		// A token that was never saved reads as an empty string, not null.
		return preferences.getString("user_token", "");
	}
	
	public static void setUserID(String userID){
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_id", userID);
		editor.commit();
	}
	
	public static String getUserID(){
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		return preferences.getString("user_id", "");
	}
	
	public static void setSignResult(String result){
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_result", result);
		editor.commit();
	}
	
	public static String getSignResult(){
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		return preferences.getString("user_result", "");
	}
	
	/**
	 * Unlike the other methods, this takes a context. Any key used above, such as "user_token" or
	 * "select_photos", can be removed, after which its getter returns its default again.
	 */
	public static void removeSharedPreferences(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		preferences.edit().remove(key).commit();
	}

	/**
	 * Serializes the whole list to a JSON array string with fastjson and saves it under
	 * "select_photos", replacing any earlier list as a whole.
	 */
	public static void setSelectPhotosToJson(List<SelectPhoto> photos){
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		String result = JSON.toJSONString(photos);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("select_photos", result);
		editor.commit();
	}
	
	/**
	 * Parses the saved JSON array back into SelectPhoto objects. The raw List return type leaves
	 * the cast of each element to the caller.
	 */
	public static List getSelectPhotos() {
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		return JSON.parseArray(preferences.getString("select_photos", ""), SelectPhoto.class);
	}
	
	public static boolean isSelectMark() {
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		return preferences.getBoolean("select_mark", false);
	}
	
	public static void setSelectMark(boolean selectMark) {
		SharedPreferences preferences = HeXiaoBaoApplication.getInstance().getApplicationContext()
				.getSharedPreferences("weidain_xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("select_mark", selectMark);
		editor.commit();
	}

}
