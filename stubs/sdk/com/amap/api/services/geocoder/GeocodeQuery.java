// Stand-in for the AMap search SDK's GeocodeQuery: an address or place name to locate, in a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String name, city;

	public GeocodeQuery(String name, String city) {
		this.name = name == null ? "" : name;
		this.city = city == null ? "" : city;
	}
}
