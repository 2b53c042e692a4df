// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String province, city, district;
	private final StreetNumber streetNumber;

	RegeocodeAddress(String province, String city, String district, StreetNumber streetNumber) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.streetNumber = streetNumber;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
