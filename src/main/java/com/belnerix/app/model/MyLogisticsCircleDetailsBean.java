/*
 * Holds one entry's party name, car-owner and cargo-owner party IDs, picture URL, message type and
 * operation time as strings, with a getter and setter for each and no validation or derived
 * values.
 */
package com.belnerix.app.model;

import java.io.Serializable;

public class MyLogisticsCircleDetailsBean   implements Serializable {
	
	private String partyName;
	private String carOwnerPartyId;
	private String cargoOwnerPartyId;
	private String picUrl;
	private String msgType;
	
	public String getCargoOwnerPartyId() {
		return cargoOwnerPartyId;
	}
	public void setCargoOwnerPartyId(String cargoOwnerPartyId) {
		this.cargoOwnerPartyId = cargoOwnerPartyId;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getCarOwnerPartyId() {
		return carOwnerPartyId;
	}
	public void setCarOwnerPartyId(String carOwnerPartyId) {
		this.carOwnerPartyId = carOwnerPartyId;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	
	/**
	 * Declared after the other accessors but handled the same way; the time stays unparsed text,
	 * so ordering or formatting it is left to the caller.
	 */
	private String opertime;

	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	
}
