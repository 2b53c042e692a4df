// Stand-in for the AMap maps SDK's CameraUpdate: a change of the map's centre and/or zoom, or a span of
// two corners the camera should show (AMap applies it).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;
	final LatLng corner1, corner2;

	CameraUpdate(LatLng target, float zoom, LatLng corner1, LatLng corner2) {
		this.target = target;
		this.zoom = zoom;
		this.corner1 = corner1;
		this.corner2 = corner2;
	}
}
