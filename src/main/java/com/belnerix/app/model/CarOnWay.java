package com.belnerix.app.model;

/**
 * 待上传的车辆位置（t_uploadpos）。
 */
public class CarOnWay {

	private String carID;
	private double longitude;
	private double latitude;

	public String getCarID() {
		return carID;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

}
