/*
 * Holds one vehicle's record: plate, type, length, seating, driver contact, identifiers,
 * assignment flag, last reported position and speed, operating status, certification state and
 * front photo URL, all as strings, plus a boolean selection flag. Each accessor only reads or
 * writes its own field, so no state is shared beyond the object and no call order is required.
 * Nothing is validated, trimmed or defaulted, and every String field starts as null.
 */
package com.belnerix.app.model;

import java.io.Serializable;

public class MyCarsInfoBean implements Serializable {

	/**
	 * Fixed at 1, so adding fields keeps older serialized copies readable, while changing a
	 * field's type makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String carPlateNumber;// 车牌
	private String carType;// 车辆类型
	private String carLong;// 车长
	private String carHoldPassenger; // 载人
	private String driverName1;// 驾驶员
	private String driverTel1;// 联系方式
	private String carId;// 车辆ID
	private String carOwnerpartyId;// 车主partyID
	/**
	 * The codes are held as strings, so callers test against "0", "1" or "2" with equals, and null
	 * means the flag was never set.
	 */
	private String allotCar;// "1"代表车辆在当前运营商,"2"代表车辆在另一个运营商下,"0"代表车辆还未分配
	private String carAddress;// 车辆地址
	/**
	 * Longitude, latitude and speed are text, so a caller needing numbers must parse them and
	 * handle null or non-numeric values itself.
	 */
	private String longitude;// 经度
	private String latitude;// 纬度
	private String speed;// 速度
	private String realTime;// 实时时间
	private String operationStatus;// 运营状态 1.关闭gps, 2.载货带空率, 3.空闲
	/**
	 * Public, and also reached through isSelected and setSelected; it is not transient, so the
	 * selection is serialized with the rest of the object, and it defaults to false.
	 */
	public boolean isSelected;

	private String isLoginkAttestation;// 1,提交成功(等待认证) 2,认证通过 3,认证失败
	private String frontUrl;// 车辆正面照

	public String getFrontUrl() {
		return frontUrl;
	}

	public void setFrontUrl(String frontUrl) {
		this.frontUrl = frontUrl;
	}

	public String getIsLoginkAttestation() {
		return isLoginkAttestation;
	}

	public void setIsLoginkAttestation(String isLoginkAttestation) {
		this.isLoginkAttestation = isLoginkAttestation;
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

	public String getCarLong() {
		return carLong;
	}

	public void setCarLong(String carLong) {
		this.carLong = carLong;
	}

	public String getCarHoldPassenger() {
		return carHoldPassenger;
	}

	public void setCarHoldPassenger(String carHoldPassenger) {
		this.carHoldPassenger = carHoldPassenger;
	}

	public String getDriverName1() {
		return driverName1;
	}

	public void setDriverName1(String driverName1) {
		this.driverName1 = driverName1;
	}

	public String getDriverTel1() {
		return driverTel1;
	}

	public void setDriverTel1(String driverTel1) {
		this.driverTel1 = driverTel1;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCarOwnerpartyId() {
		return carOwnerpartyId;
	}

	public void setCarOwnerpartyId(String carOwnerpartyId) {
		this.carOwnerpartyId = carOwnerpartyId;
	}

	public String getAllotCar() {
		return allotCar;
	}

	public void setAllotCar(String allotCar) {
		this.allotCar = allotCar;
	}

	public String getCarAddress() {
		return carAddress;
	}

	public void setCarAddress(String carAddress) {
		this.carAddress = carAddress;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getRealTime() {
		return realTime;
	}

	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}

	public String getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(String operationStatus) {
		this.operationStatus = operationStatus;
	}

}
