// Stand-in for the AMap navigation SDK's RouteOverLay: shows a planned route on an AMap as markers at
// its start (起点), way points (途经点) and end (终点), and moves the camera to show the whole route.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class RouteOverLay {
	private final AMap map;
	private AMapNaviPath path;

	public RouteOverLay(AMap map, AMapNaviPath path) {
		this.map = map;
		this.path = path;
	}

	public void setRouteInfo(AMapNaviPath path) {
		this.path = path;
	}

	public void addToMap() {
		if (path == null) {
			return;
		}
		List<NaviLatLng> points = path.getCoordList();
		for (int i = 0; i < points.size(); i++) {
			String title = i == 0 ? "起点" : i == points.size() - 1 ? "终点" : "途经点";
			map.addMarker(new MarkerOptions().position(latLng(points.get(i))).title(title));
		}
	}

	public void zoomToSpan() {
		if (path == null || path.getCoordList().isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (NaviLatLng p : path.getCoordList()) {
			minLat = Math.min(minLat, p.getLatitude());
			maxLat = Math.max(maxLat, p.getLatitude());
			minLng = Math.min(minLng, p.getLongitude());
			maxLng = Math.max(maxLng, p.getLongitude());
		}
		map.moveCamera(CameraUpdateFactory.newLatLngSpan(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)));
	}

	private static LatLng latLng(NaviLatLng p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
