package com.belnerix.app.model;

import java.io.Serializable;

/**
 * 物流圈成员。由 fastjson 按接口的键填充；成员列表会放进 Intent，所以实现 Serializable。
 */
@SuppressWarnings("serial")
public class MyLogisticsCircleMemberBean implements Serializable {

	private String partyId;	// 成员partyId
	private String partyName;	// 成员名称
	private String picUrl;	// 头像
	private String mobileNumber;	// 手机号
	private String status;	// 1为已在圈内

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
