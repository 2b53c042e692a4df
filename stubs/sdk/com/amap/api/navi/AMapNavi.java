// Stand-in for the AMap navigation SDK's AMapNavi: one shared route planner. A drive route runs from the
// first start point through the way points to the first end point along straight legs; the last route
// planned is the navi path until destroy, and the listener set on it hears of each route planned.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int DrivingDefault = 0;

	private static AMapNavi instance;
	private AMapNaviPath path;
	private AMapNaviListener listener;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	/** Plans the route; false (and no new path) without a start or an end point. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.add(to.get(0));
		path = new AMapNaviPath(points);
		if (listener != null) {
			listener.onCalculateRouteSuccess();
		}
		return true;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	public void destroy() {
		synchronized (AMapNavi.class) {
			path = null;
			instance = null;
		}
	}
}
