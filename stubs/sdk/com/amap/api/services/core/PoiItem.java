// Stand-in for the AMap search SDK's PoiItem: a known place (name, category, phone, point and address).
// PLACES is the registry of known places that PoiSearch and GeocodeSearch answer from; a test or the
// start command fills it.
package com.amap.api.services.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PoiItem {
	public static final List<PoiItem> PLACES = new CopyOnWriteArrayList<PoiItem>();

	private final String title;
	private final String tel;
	private final LatLonPoint point;
	public final String type, province, city, district, street, number;

	public PoiItem(String title, String type, String tel, LatLonPoint point,
			String province, String city, String district, String street, String number) {
		this.title = s(title);
		this.type = s(type);
		this.tel = tel;
		this.point = point;
		this.province = s(province);
		this.city = s(city);
		this.district = s(district);
		this.street = s(street);
		this.number = s(number);
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	public String getTitle() {
		return title;
	}

	/** The street address. */
	public String getSnippet() {
		return street + number;
	}

	public String getTel() {
		return tel;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
