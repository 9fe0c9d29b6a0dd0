/*
 * Holds the coordinate-type strings for the Baidu and GCJ-02 systems, plus a public, mutable array
 * of five weights.
 */
package com.chinamobile.hejushushang.service;

public class Utils {
	public static final String CoorType_BD09LL  = "bd09ll";  //百度经纬度坐标
    public static final String CoorType_BD09MC  = "bd09";   //百度墨卡托坐标：    
    public static final String CoorType_GCJ02   = "gcj02";  //国测局坐标（火星坐标）
    
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
