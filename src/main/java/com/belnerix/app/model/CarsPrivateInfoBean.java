/*
 * Serializable bean for a route entry on the private vehicles page. It holds the owner, the start
 * and end cities with a contact name and phone for each, a fee field, a validity period, a
 * return-trip marker and an operation time. Every field is a String that stays null until its
 * setter runs, and the accessors store and return values unchanged.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * 私有车辆页实体类
 */
public class CarsPrivateInfoBean implements Serializable{
	
	private String sliId;  //线路信息id
	/**
	 * Only an owner id is held here, not the owner's name or phone.
	 */
	private String carOwnerPartyId; //车主
	private String startAddress;    //出发城市
	private String startLinkName;    //出发城市联系人
	private String startTelephone;    //出发城市联系手机号
	private String endAddress;        //终点城市
	private String endLinkName;        //终点城市联系人
	private String endTelephone;        //终点城市联系人手机号
	private String opertime; //操作时间
	private String supplyInsure;  //费用信息
	/**
	 * Both validity dates are kept as text; nothing here parses them or checks that the start
	 * comes before the end.
	 */
	private String validStartDate; //有效期起始时间
	private String validEndDate; //有效期结束时间
	/**
	 * A String rather than a boolean, so callers decide which values mean a return trip.
	 */
	private String isGoBack; //是否回程
	public String getSliId() {
		return sliId;
	}
	public void setSliId(String sliId) {
		this.sliId = sliId;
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
	public String getStartLinkName() {
		return startLinkName;
	}
	public void setStartLinkName(String startLinkName) {
		this.startLinkName = startLinkName;
	}
	public String getStartTelephone() {
		return startTelephone;
	}
	public void setStartTelephone(String startTelephone) {
		this.startTelephone = startTelephone;
	}
	public String getEndLinkName() {
		return endLinkName;
	}
	public void setEndLinkName(String endLinkName) {
		this.endLinkName = endLinkName;
	}
	public String getEndTelephone() {
		return endTelephone;
	}
	public void setEndTelephone(String endTelephone) {
		this.endTelephone = endTelephone;
	}
	public String getSupplyInsure() {
		return supplyInsure;
	}
	public void setSupplyInsure(String supplyInsure) {
		this.supplyInsure = supplyInsure;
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
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	/**
	 * Returns the raw stored text; no conversion to a boolean is done here.
	 */
	public String getIsGoBack() {
		return isGoBack;
	}
	public void setIsGoBack(String isGoBack) {
		this.isGoBack = isGoBack;
	}

}
