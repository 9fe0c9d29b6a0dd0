/*
 * Holds a city name, latitude, longitude and province, and keeps one such record as a fastjson
 * string under the shared preferences key "locatCity" so it survives restarts. saveLocation writes
 * the object through its getters. getLocation parses it back through a constructor and the
 * setters. Any field added here therefore needs a matching getter and setter pair, or it will not
 * survive the round trip.
 */
package com.chinamobile.hejushushang.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private String cityName;
    private Double Latitude;
    private Double Longitude;
    
    private String province;
    
    /**
     * Gives fastjson a constructor it can use when getLocation parses the stored JSON.
     */
    public LocationInfo() {
        super();
    }
    
    /**
     * @param cityName
     * @param latitude
     * @param longtitude
     */
    public LocationInfo(String cityName, Double latitude, Double longtitude, String province) {
        this.cityName = cityName;
        Latitude = latitude;
        Longitude = longtitude;
        this.province = province;
    }

    /**
     * Returns null when nothing has been saved or the stored string is empty, so callers must
     * check. Otherwise each call builds a new object from the JSON, so changes to a returned
     * object are not stored until saveLocation is called.
     */
    public static LocationInfo getLocation(Context context) {
        String strLoc = SharedPreferencesHelper.getInstance(context)
                .getStringValue("locatCity", null);
        if (!TextUtils.isEmpty(strLoc)) {
            LocationInfo cityloc = JSON.parseObject(strLoc, LocationInfo.class);
            return cityloc;
        }
        return null;
    }
    
    /**
     * All calls share the one key, so each save replaces the previously stored location.
     */
    public static void saveLocation(Context context, LocationInfo loc) {
        
        SharedPreferencesHelper.getInstance(context).putStringValue("locatCity", JSON.toJSONString(loc));
    }

    /**
     * @return the cityName
     */
    public String getCityName() {
        return cityName;
    }
    
    /**
     * @return the latitude
     */
    public Double getLatitude() {
        return Latitude;
    }
    
    /**
     * @return the longtitude
     */
    public Double getLongitude() {
        return Longitude;
    }
    
    /**
     * @return the province
     */
    public String getProvince() {
        return province;
    }

    /**
     * @param cityName the cityName to set
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }
    /**
     * @param longtitude the longtitude to set
     */
    public void setLongitude(Double longtitude) {
        Longitude = longtitude;
    }

    /**
     * @param province the province to set
     */
    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "cityName='" + cityName + '\'' +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                '}';
    }
}
