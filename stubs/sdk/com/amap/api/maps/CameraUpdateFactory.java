// Stand-in for the AMap maps SDK's CameraUpdateFactory: makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null, null);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, null, null);
	}

	/** Centres on the middle of two corners at the largest zoom that shows both (used by RouteOverLay). */
	public static CameraUpdate newLatLngSpan(LatLng corner1, LatLng corner2) {
		return new CameraUpdate(null, Float.NaN, corner1, corner2);
	}
}
