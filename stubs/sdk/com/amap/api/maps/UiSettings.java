// Stand-in for the AMap maps SDK's UiSettings: the map's controls and gestures. The plain map has no
// tilt, rotation, compass, scale or buttons to switch, so the settings are only kept.
package com.amap.api.maps;

public class UiSettings {
	boolean tiltGestures = true, rotateGestures = true, zoomControls = true, scaleControls, compass, myLocationButton;

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
