package com.belnerix.app.model;

/**
 * t_province 的一行。
 */
public class Province {

	private int id;
	private int provinceId;
	private String provinceName;

	public Province(int id, int provinceId, String provinceName) {
		this.id = id;
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

}
