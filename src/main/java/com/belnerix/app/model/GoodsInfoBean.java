package com.belnerix.app.model;

import java.io.Serializable;

/**
 * @功能：货源信息（我发布的货源、物流圈里的货源）
 *
 * 属性名与接口返回的键相同，由 fastjson 填充。所有字段都是字符串，未返回时为 null。
 * 列表会放进 Intent 传给报价页面，所以实现 Serializable。
 */
@SuppressWarnings("serial")
public class GoodsInfoBean implements Serializable {

	private String cgiId;	// 货源ID
	private String startAddress;	// 起点地址
	private String startAddressDetail;	// 起点详细地址
	private String endAddress;	// 目的地址
	private String endAddressDetail;	// 目的详细地址
	private String cargoName;	// 货物名称
	private String cargoType;	// 货物类型
	private String carType;	// 需要的车型
	private String weight;	// 重量（吨）
	private String volume;	// 体积（方）
	private String startTime;	// 起运时间
	private String deliveryDate;	// 期望到达时间
	private String bidingCount;	// 报价人数
	private String isClinch;	// 0未竞价，1已成交，2交易失败，3货源过期
	private String validStartDate;	// 有效开始日期
	private String validEndDate;	// 有效结束日期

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

	public String getStartAddressDetail() {
		return startAddressDetail;
	}

	public void setStartAddressDetail(String startAddressDetail) {
		this.startAddressDetail = startAddressDetail;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getEndAddressDetail() {
		return endAddressDetail;
	}

	public void setEndAddressDetail(String endAddressDetail) {
		this.endAddressDetail = endAddressDetail;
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getBidingCount() {
		return bidingCount;
	}

	public void setBidingCount(String bidingCount) {
		this.bidingCount = bidingCount;
	}

	public String getIsClinch() {
		return isClinch;
	}

	public void setIsClinch(String isClinch) {
		this.isClinch = isClinch;
	}

	public String getValidStartDate() {
		return validStartDate;
	}

	public void setValidStartDate(String validStartDate) {
		this.validStartDate = validStartDate;
	}

	public String getValidEndDate() {
		return validEndDate;
	}

	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}

}
