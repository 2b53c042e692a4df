// Stand-in for the AMap maps SDK's Marker: a point on the map with title, snippet, icon, an attached
// object and an info window. The map that made it is told of every change through `owner`
// (second argument: whether the info window was shown or hidden).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.function.BiConsumer;

public class Marker {
	private final MarkerOptions options;
	private final BiConsumer<Marker, Boolean> owner;
	private LatLng position;
	private Object object;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, BiConsumer<Marker, Boolean> owner) {
		this.options = options;
		this.owner = owner;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		owner.accept(this, false);
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** Opens (or rebuilds) this marker's info window; the map closes any other one. */
	public void showInfoWindow() {
		infoWindowShown = true;
		owner.accept(this, true);
	}

	public void hideInfoWindow() {
		if (infoWindowShown) {
			infoWindowShown = false;
			owner.accept(this, true);
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** Draws the icon with its anchor on the screen point (x, y), or a plain red dot without one. */
	public void draw(Canvas canvas, float x, float y, Context context) {
		Bitmap bm = options.icon == null ? null : options.icon.getBitmap(context);
		if (bm != null) {
			canvas.drawBitmap(bm, x - options.anchorU * bm.getWidth(), y - options.anchorV * bm.getHeight(), null);
		} else {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.RED);
			canvas.drawCircle(x, y, 6 * context.getResources().getDisplayMetrics().density, p);
		}
	}
}
