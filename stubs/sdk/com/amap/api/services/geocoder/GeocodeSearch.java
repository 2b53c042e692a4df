// Stand-in for the AMap search SDK's GeocodeSearch, answering from the known places (PoiItem.PLACES).
// Geocoding: the places whose name or full address contains the given name or is contained in it,
// within the given city (if one is given). Reverse geocoding: province, city and district of the
// nearest known place (haversine), with its street and number only if it lies within the query's
// radius (else both empty); no known places gives no address. Answers arrive on the main thread with
// code 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (PoiItem p : PoiItem.PLACES) {
			String full = p.province + p.city + p.district + p.street + p.number;
			if ((query.city.equals("") || overlap(query.city, p.city))
					&& (overlap(query.name, full) || overlap(query.name, p.getTitle()))) {
				found.add(new GeocodeAddress(full, p.province, p.city, p.district, p.getLatLonPoint()));
			}
		}
		final GeocodeResult result = new GeocodeResult(found);
		final OnGeocodeSearchListener l = listener;
		if (l != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onGeocodeSearched(result, 0);
				}
			});
		}
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLng at = new LatLng(query.point.getLatitude(), query.point.getLongitude());
		PoiItem nearest = null;
		float best = Float.MAX_VALUE;
		for (PoiItem p : PoiItem.PLACES) {
			float d = AMapUtils.calculateLineDistance(at,
					new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()));
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		RegeocodeAddress address = null;
		if (nearest != null) {
			boolean near = best <= query.radius;
			address = new RegeocodeAddress(nearest.province, nearest.city, nearest.district,
					new StreetNumber(near ? nearest.street : "", near ? nearest.number : ""));
		}
		final RegeocodeResult result = new RegeocodeResult(address);
		final OnGeocodeSearchListener l = listener;
		if (l != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onRegeocodeSearched(result, 0);
				}
			});
		}
	}

	/** Both non-empty and one contains the other. */
	private static boolean overlap(String a, String b) {
		return !a.equals("") && !b.equals("") && (a.contains(b) || b.contains(a));
	}
}
