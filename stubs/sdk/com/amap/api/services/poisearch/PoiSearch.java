// Stand-in for the AMap search SDK's PoiSearch: searches the known places (PoiItem.PLACES). A place
// matches when its name or category contains the keyword, its category contains the type, and it lies
// within the bound's radius (haversine; the app always sets a bound). Results are sorted by distance
// from the bound's centre, cut to the requested page (numbered from 0) and delivered on the
// main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword, type;
		int pageSize = 20, pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.type = type == null ? "" : type;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : PoiItem.PLACES) {
			boolean named = p.getTitle().contains(query.keyword) || p.type.contains(query.keyword);
			boolean typed = p.type.contains(query.type);
			if (named && typed && distance(p) <= bound.radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PoiItem>() {
			@Override
			public int compare(PoiItem a, PoiItem b) {
				return Float.compare(distance(a), distance(b));
			}
		});
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
		final OnPoiSearchListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onPoiSearched(result, 0);
				}
			});
		}
	}

	private float distance(PoiItem p) {
		return AMapUtils.calculateLineDistance(
				new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
				new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()));
	}
}
