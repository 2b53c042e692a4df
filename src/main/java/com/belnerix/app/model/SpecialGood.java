package com.belnerix.app.model;

/**
 * 可以推送给专线的货源。由 fastjson 按接口的键填充。
 */
public class SpecialGood {

	private String cgiId;	// 货源ID
	private String startAddress;
	private String endAddress;
	private String cargoName;
	private String cargoType;
	private String weight;	// 重量（吨）
	private boolean checked = false;	// 是否选中推送，不来自接口

	public String getCgiId() {
		return cgiId;
	}

	public void setCgiId(String cgiId) {
		this.cgiId = cgiId;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getCargoType() {
		return cargoType;
	}

	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
