/*
 * A mutable holder of device details that turns into a JSON object. Callers fill the public fields
 * directly, then toJson writes each field under its JSONKEY_ name through safePut. safePut skips
 * nulls, so unset fields are left out of the output rather than written as null. The type key is
 * always written with the fixed value "1".
 */
package com.chinamobile.hejushushang.util;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeviceInfo {
	public String version;
	public String imei;
	public String manufacturer;
	public String model;
	public String installedPakages;
	public String fingerprint;
	public String board;
	public String operatorCode;
	public String operatorName;
	public String wifiMacs;
	public String versionName; 
	public String internalModel;
	public String driver_version;
	
	
	/**
	 * The wire names differ from the field names in places: installedPakages is sent as
	 * installed_pakages and wifiMacs as wifi_mac.
	 */
	public static final String JSONKEY_version = "version";
	public static final String JSONKEY_type = "type";
	public static final String JSONKEY_driverversion = "driver_version";
	public static final String JSONKEY_imei = "imei";
	public static final String JSONKEY_manufacturer = "manufacturer";
	public static final String JSONKEY_model = "model";
	public static final String JSONKEY_installedPakages = "installed_pakages";
	public static final String JSONKEY_fingerprint = "fingerprint";
	public static final String JSONKEY_board = "board";
	public static final String JSONKEY_operatorCode = "operator_code";
	public static final String JSONKEY_operatorName = "operator_name";
	public static final String JSONKEY_wifiMacs = "wifi_mac";
	public static final String JSONKEY_versionName = "version_name";
	public static final String JSONKEY_internalModel = "internal_model";
	
	private static final String TAG = "MyDeviceInfo";
	/**
	 * Written under JSONKEY_type on every toJson call, whatever the fields hold.
	 */
	private static final String type="1";
	/**
	 * 防止json异常
	 */
	public void safePut(JSONObject jsonObject,String key,Object value) {
		try {
			if (value!=null&&key!=null) {
				jsonObject.put(key, value);
			}
		} catch (JSONException e) {
		}
		
	}
	
	/**
	 * Builds a new object on each call. With every field null, the result is just {"type":"1"}.
	 */
	public JSONObject toJson(){
		JSONObject jsonObject = new JSONObject();
		safePut(jsonObject,JSONKEY_type,type);
		safePut(jsonObject,JSONKEY_driverversion,driver_version);
		safePut(jsonObject,JSONKEY_board, board);
		safePut(jsonObject,JSONKEY_fingerprint, fingerprint);
		safePut(jsonObject,JSONKEY_imei, imei);
		safePut(jsonObject,JSONKEY_installedPakages, installedPakages);
		safePut(jsonObject,JSONKEY_internalModel, internalModel);
		safePut(jsonObject,JSONKEY_manufacturer, manufacturer);
		safePut(jsonObject,JSONKEY_model, model);
		safePut(jsonObject,JSONKEY_operatorCode, operatorCode);
		safePut(jsonObject,JSONKEY_operatorName, operatorName);
		safePut(jsonObject,JSONKEY_version, version);
		safePut(jsonObject,JSONKEY_versionName, versionName);
		safePut(jsonObject,JSONKEY_wifiMacs, wifiMacs);
		return jsonObject;
		
	}
	
	
}
