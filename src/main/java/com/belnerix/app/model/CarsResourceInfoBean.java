package com.belnerix.app.model;

/**
 * 我发布的车源。属性名与接口返回的键相同，由 fastjson 填充。
 */
public class CarsResourceInfoBean {

	private String ciId;	// 车源ID
	private String startAddress;	// 出发地
	private String endAddress;	// 目的地
	private String carPlateNumber;	// 车牌号
	private String carVerificationLoadQuality;	// 核定载重（吨）
	private String linkName;	// 联系人
	private String telephone;	// 联系电话
	private String validEndDate;	// 有效结束日期

	public String getCiId() {
		return ciId;
	}

	public void setCiId(String ciId) {
		this.ciId = ciId;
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

	public String getCarPlateNumber() {
		return carPlateNumber;
	}

	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}

	public String getCarVerificationLoadQuality() {
		return carVerificationLoadQuality;
	}

	public void setCarVerificationLoadQuality(String carVerificationLoadQuality) {
		this.carVerificationLoadQuality = carVerificationLoadQuality;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getValidEndDate() {
		return validEndDate;
	}

	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}

}
