// Stand-in for the AMap maps SDK's MapView: a plain map view holding an AMap. It draws a flat
// background, the markers at their Web-Mercator screen positions and the own-location dot, shows the
// open info window as a child view above its marker, pans on drag (camera change / change finish) and
// turns a tap into a marker click or a map click.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoWindow;
	private boolean loaded;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The map goes away: its location layer stops (the location source is deactivated). */
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	private double worldSize(float zoom) {
		return 256 * density * Math.pow(2, zoom);
	}

	private static double mercX(double lng) {
		return (lng + 180) / 360;
	}

	private static double mercY(double lat) {
		double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	float[] toScreen(LatLng p) {
		double w = worldSize(map.camera.zoom);
		LatLng c = map.camera.target;
		return new float[] { (float) (getWidth() / 2.0 + (mercX(p.longitude) - mercX(c.longitude)) * w),
				(float) (getHeight() / 2.0 + (mercY(p.latitude) - mercY(c.latitude)) * w) };
	}

	LatLng fromScreen(float x, float y) {
		double w = worldSize(map.camera.zoom);
		LatLng c = map.camera.target;
		double mx = mercX(c.longitude) + (x - getWidth() / 2.0) / w;
		double my = mercY(c.latitude) + (y - getHeight() / 2.0) / w;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
	}

	/** The largest zoom at which both points fit into the view with a margin. */
	float zoomToShow(LatLng a, LatLng b) {
		double dx = Math.abs(mercX(a.longitude) - mercX(b.longitude));
		double dy = Math.abs(mercY(a.latitude) - mercY(b.latitude));
		double width = (getWidth() > 0 ? getWidth() : 256 * density) * 0.8;
		double height = (getHeight() > 0 ? getHeight() : 256 * density) * 0.8;
		double fit = Math.min(dx == 0 ? Double.MAX_VALUE : width / dx, dy == 0 ? Double.MAX_VALUE : height / dy);
		return fit == Double.MAX_VALUE ? AMap.MAX_ZOOM : (float) (Math.log(fit / (256 * density)) / Math.log(2));
	}

	/** The topmost marker within 24dp of the point, or null. */
	Marker markerAt(float x, float y) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			if (m.getPosition() != null) {
				float[] s = toScreen(m.getPosition());
				if (Math.hypot(s[0] - x, s[1] - y) <= 24 * density) {
					return m;
				}
			}
		}
		return null;
	}

	void setInfoWindow(View v) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = v;
		if (v != null) {
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	View plainInfoWindow(Marker m) {
		TextView tv = new TextView(getContext());
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(8, 8, 8, 8);
		tv.setText(m.getTitle() == null ? "" : m.getTitle() + (m.getSnippet() == null ? "" : "\n" + m.getSnippet()));
		return tv;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Marker m = map.infoMarker;
		if (infoWindow != null && m != null && m.getPosition() != null) {
			float[] s = toScreen(m.getPosition());
			int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
			int l = (int) (s[0] - w / 2f), t = (int) (s[1] - 24 * density - h);
			infoWindow.layout(l, t, l + w, t + h);
		}
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (map.mapLoadedListener != null) {
						map.mapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
		for (Marker m : map.markers) {
			if (m.getPosition() != null) {
				float[] s = toScreen(m.getPosition());
				m.draw(canvas, s[0], s[1], getContext());
			}
		}
		if (map.myLocation != null) {
			float[] s = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			paint.setColor(Color.WHITE);
			canvas.drawCircle(s[0], s[1], 9 * density, paint);
			paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
			canvas.drawCircle(s[0], s[1], 7 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				map.setCamera(fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY)), map.camera.zoom);
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.cameraFinished();
			} else {
				map.tap(x, y);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				map.cameraFinished();
			}
			return true;
		}
		return super.onTouchEvent(e);
	}
}
