// Stand-in for the AMap maps SDK's UiSettings: the map's controls and gestures. The plain map has no
// tilt, rotation, zoom buttons, scale, compass or location button to switch, so these do nothing.
package com.amap.api.maps;

public class UiSettings {
	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
