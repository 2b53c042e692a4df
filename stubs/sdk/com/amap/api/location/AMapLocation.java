// Stand-in for the AMap location SDK's AMapLocation: a position fix (an Android Location).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	AMapLocation(Location fix) {
		super(fix);
	}
}
