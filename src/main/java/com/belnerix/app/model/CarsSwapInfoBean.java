/*
 * Carries one bidding-listing record as seventeen String properties, each reached through a plain
 * getter and setter pair with no validation, conversion or defaulting, so every field starts null
 * until set. Counts and dates such as bidingCount, carNum, validStartDate and validEndDate are
 * kept as text, so parsing and range checks happen wherever they are read. The class is
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape, and
 * adding, removing or retyping a field changes it.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * @功能：竞价实体
 *
 */
@SuppressWarnings("serial")
public class CarsSwapInfoBean implements Serializable{

	/**
	 * Stored as given: the setter accepts null or empty, so code that needs this ID present has to
	 * check for it before use.
	 */
	private String cfiId; // *String	发布需求信息ID（用于参与竞价）
	private String carOwnerPartyId; // *String	货主信息ID（用于了解货主信息）
	private String startAddress; // String	起点地址信息
	private String endAddress; // String	目的地址信息
	private String carType; // String	车辆类型
	private String carVolume; // String	车辆容量（体积）
	private String carWeight; // String	车辆容量（重量）
	private String carLong; // String	车长
	private String cargoType; // String	货物类型
	private String opertime; // String	发布时间
	private String startAddressDetail; // String	起点地址详细信息
	private String endAddressDetail; // String	目的地址详细信息
	/**
	 * Spelled with a single d, and the getter and setter follow that spelling, so any mapping that
	 * matches by property name must use bidingCount exactly.
	 */
	private String bidingCount; // String	竞价次数
	/**
	 * The end and start dates are independent strings; nothing here checks that either parses as a
	 * date or that the start comes before the end.
	 */
	private String validEndDate; // String	车源有效结束日期
	private String validStartDate; // String	车源有效开始日期
	/**
	 * Kept as text rather than boolean, and no constant in this class fixes its accepted values,
	 * so whatever the setter receives is returned unchanged.
	 */
	private String isClinch; //是否成交
	/**
	 * A count held as text; parse it before doing arithmetic, and handle null, empty and
	 * non-numeric values at that point.
	 */
	private String carNum;//车辆数

	public String getStartAddressDetail() {
		return startAddressDetail;
	}
	public void setStartAddressDetail(String startAddressDetail) {
		this.startAddressDetail = startAddressDetail;
	}
	public String getEndAddressDetail() {
		return endAddressDetail;
	}
	public void setEndAddressDetail(String endAddressDetail) {
		this.endAddressDetail = endAddressDetail;
	}
	public String getCfiId() {
		return cfiId;
	}
	public void setCfiId(String cfiId) {
		this.cfiId = cfiId;
	}
	public String getCarOwnerPartyId() {
		return carOwnerPartyId;
	}
	public void setCarOwnerPartyId(String carOwnerPartyId) {
		this.carOwnerPartyId = carOwnerPartyId;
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
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarVolume() {
		return carVolume;
	}
	public void setCarVolume(String carVolume) {
		this.carVolume = carVolume;
	}
	public String getCarWeight() {
		return carWeight;
	}
	public void setCarWeight(String carWeight) {
		this.carWeight = carWeight;
	}
	public String getCarLong() {
		return carLong;
	}
	public void setCarLong(String carLong) {
		this.carLong = carLong;
	}
	public String getCargoType() {
		return cargoType;
	}
	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	public String getBidingCount() {
		return bidingCount;
	}
	public void setBidingCount(String bidingCount) {
		this.bidingCount = bidingCount;
	}
	public String getValidEndDate() {
		return validEndDate;
	}
	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}
	public String getValidStartDate() {
		return validStartDate;
	}
	public void setValidStartDate(String validStartDate) {
		this.validStartDate = validStartDate;
	}

	/**
	 * Because the getter is named getIsClinch rather than isClinch, bean tools see the property as
	 * isClinch, matching the field name.
	 */
	public String getIsClinch() {
		return isClinch;
	}

	public void setIsClinch(String isClinch) {
		this.isClinch = isClinch;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
}
