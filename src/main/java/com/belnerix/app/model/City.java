package com.belnerix.app.model;

/**
 * t_city 的一行。
 */
public class City {

	private int id;
	private int cityId;
	private String cityName;
	private int pid;	// 所属省的ID

	public City(int id, int cityId, String cityName, int pid) {
		this.id = id;
		this.cityId = cityId;
		this.cityName = cityName;
		this.pid = pid;
	}

}
