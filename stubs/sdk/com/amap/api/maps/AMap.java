// Stand-in for the AMap maps SDK's AMap: the map model behind a MapView. It keeps the markers in a list,
// the camera, the listeners and the own-location layer (fed by a LocationSource); MapView draws it and
// turns touches into marker clicks, map clicks and camera moves.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	Marker infoMarker;
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0);
	Location myLocation;
	float myLocationAngle;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	InfoWindowAdapter infoWindowAdapter;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	OnCameraChangeListener cameraChangeListener;
	OnMapLoadedListener mapLoadedListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, this::markerChanged);
		markers.add(m);
		view.invalidate();
		return m;
	}

	/** Removes every marker (and the open info window); the own-location dot stays. */
	public void clear() {
		if (infoMarker != null) {
			infoMarker.hideInfoWindow();
		}
		markers.clear();
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
		if (update.corner1 != null) {
			target = new LatLng((update.corner1.latitude + update.corner2.latitude) / 2,
					(update.corner1.longitude + update.corner2.longitude) / 2);
			zoom = view.zoomToShow(update.corner1, update.corner2);
		}
		setCamera(target, zoom);
		cameraFinished();
	}

	/** Moves at once: the plain map does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Moves at once (the plain map does not animate), then reports the end to the callback. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationAngle = angle;
		view.invalidate();
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Switching the location layer on activates the location source, switching it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					view.invalidate();
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	void setCamera(LatLng target, float zoom) {
		camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), camera.bearing);
		view.requestLayout();
		view.invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	void cameraFinished() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/** A tap: the topmost marker under it is clicked (its window opens unless the listener consumes it), else the map. */
	void tap(float x, float y) {
		Marker hit = view.markerAt(x, y);
		if (hit != null) {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
				hit.showInfoWindow();
			}
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(view.fromScreen(x, y));
		}
	}

	private void markerChanged(Marker m, Boolean infoWindowChanged) {
		if (infoWindowChanged) {
			if (m.isInfoWindowShown()) {
				Marker old = infoMarker;
				infoMarker = m;
				if (old != null && old != m) {
					old.hideInfoWindow();
				}
				view.setInfoWindow(infoWindowFor(m));
			} else if (m == infoMarker) {
				infoMarker = null;
				view.setInfoWindow(null);
			}
		}
		view.requestLayout();
		view.invalidate();
	}

	/** The adapter's window, else its contents, else a plain title/snippet text. */
	private View infoWindowFor(final Marker m) {
		View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(m);
		if (v == null && infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoContents(m);
		}
		if (v == null) {
			v = view.plainInfoWindow(m);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(m);
				}
			}
		});
		return v;
	}
}
