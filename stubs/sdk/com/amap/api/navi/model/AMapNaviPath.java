// Stand-in for the AMap navigation SDK's AMapNaviPath: a planned route through its points (start, way
// points, end), its length being the sum of the straight-line (haversine) legs.
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AMapNaviPath {
	private final List<NaviLatLng> points;

	public AMapNaviPath(List<NaviLatLng> points) {
		this.points = points;
	}

	public List<NaviLatLng> getCoordList() {
		return points;
	}

	/** Length in metres. */
	public int getAllLength() {
		double sum = 0;
		for (int i = 1; i < points.size(); i++) {
			NaviLatLng a = points.get(i - 1), b = points.get(i);
			sum += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
					new LatLng(b.getLatitude(), b.getLongitude()));
		}
		return (int) Math.round(sum);
	}
}
