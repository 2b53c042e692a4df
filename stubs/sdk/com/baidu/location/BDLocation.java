// Stand-in for the Baidu location SDK's BDLocation: a position fix taken from an Android Location.
// The type code is 61 for a satellite (GPS) fix and 161 for a network fix.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	private final Location fix;

	BDLocation(Location fix) {
		this.fix = fix;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix.getTime()));
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return fix.getAccuracy();
	}
}
