package com.belnerix.app.model;

/**
 * 下拉框、滚轮和列表里的一项：编号加名称。列表控件用 toString 显示，所以它只返回名称。
 */
public class CitySpinnerBean {

	private String code;	// 编号：省市区ID、车型/货物类型ID或电话
	private String name;	// 显示的名称
	private double lon;	// 经度
	private double lat;	// 纬度

	public CitySpinnerBean(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * 地理库（t_province、t_city、t_area）的一行，带该地的经纬度。
	 */
	public CitySpinnerBean(String code, String name, double lon, double lat) {
		this(code, name);
		this.lon = lon;
		this.lat = lat;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	@Override
	public String toString() {
		return name;
	}

}
