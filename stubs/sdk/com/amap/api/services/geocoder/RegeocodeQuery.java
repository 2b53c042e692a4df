// Stand-in for the AMap search SDK's RegeocodeQuery: a point to reverse-geocode, the radius (metres)
// within which a street address counts, and the coordinate system (GeocodeSearch.AMAP).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}
