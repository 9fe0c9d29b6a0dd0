/*
 * Two paths feed onLocationChanged. The constructor calls it directly with the last known fix, and
 * the location manager calls it once more when requestSingleUpdate delivers. Each call
 * reverse-geocodes the point and overwrites the saved LocationInfo, so one instance can save a
 * location up to twice.
 */
package com.chinamobile.hejushushang.service;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.chinamobile.hejushushang.bean.LocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device once through Android's LocationManager (its last known fix at once, then one
 * fresh fix) and keeps the place, with its city and province when the Geocoder finds them, as the
 * saved LocationInfo. Without a location permission or an enabled provider the saved one stays.
 */
public class LocationService implements LocationListener {

	private final Context mContext;

	public LocationService(Context context) {
		mContext = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// true asks for enabled providers only; an empty Criteria lets any enabled provider be
		// chosen, and null means none is enabled.
		String provider = lm.getBestProvider(new Criteria(), true);
		if (provider == null) {
			return;
		}
		try {
			// Reported at once, so a saved location exists before the fresh fix, which may take a
			// while or never come.
			Location last = lm.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
			}
			// Delivered on the main looper, so onLocationChanged, including its blocking Geocoder
			// lookup, runs on the UI thread.
			lm.requestSingleUpdate(provider, this, Looper.getMainLooper());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first and last constructor arguments are null here; city and province are filled in
		// only if geocoding succeeds.
		LocationInfo info = new LocationInfo(null, location.getLatitude(), location.getLongitude(), null);
		try {
			// Locale.CHINA asks for names in Chinese; at most one result is requested, and only
			// the first is used.
			List<Address> list = new Geocoder(mContext, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				info.setCityName(list.get(0).getLocality());
				info.setProvince(list.get(0).getAdminArea());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocationInfo.saveLocation(mContext, info);
	}
}
