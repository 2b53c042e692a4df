package com.belnerix.app.model;

/**
 * 一条车源搜索结果（/car/issuesourcecs/searchListBySE），货源结果 SearchGoodsBean 在此之上加货物字段。
 * 属性名与接口返回的键相同，由 fastjson 填充；数值也按字符串保存，未返回的键为 null。
 */
public class SearchCarBean {

	private String csId;	// 货号或车源ID
	private String isExistAccount;	// 对方是否已注册
	private String linkMan;	// 联系人
	private String linkTel;	// 联系电话
	private String telPartyId;	// 联系人的partyId，未注册时为空
	private String telAddress;	// 所在城市
	private String startAddress;	// 出发地
	private String endAddress;	// 目的地
	private String carPlateNumber;	// 车牌号
	private String carType;	// 车型
	private String weight;	// 重量（吨）
	private String volume;	// 体积（方）

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	public String getIsExistAccount() {
		return isExistAccount;
	}

	public void setIsExistAccount(String isExistAccount) {
		this.isExistAccount = isExistAccount;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkTel() {
		return linkTel;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public String getTelPartyId() {
		return telPartyId;
	}

	public void setTelPartyId(String telPartyId) {
		this.telPartyId = telPartyId;
	}

	public String getTelAddress() {
		return telAddress;
	}

	public void setTelAddress(String telAddress) {
		this.telAddress = telAddress;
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

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

}
