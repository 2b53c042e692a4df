/*
 * Holds a party's name, its parent party's name, registration time, picture URL and ID, and mobile
 * number as strings; each getter returns the field as last set, null by default, and setters
 * accept any value unchecked.
 */
package com.belnerix.app.model;

import java.io.Serializable;

public class MyLogisticsCircleMsgBean  implements Serializable {
    private String parentpartyName;
    private String partyName;
    private String regtime;
    private String picUrl;
    /**
     * picId and picUrl are set independently, so nothing keeps them consistent with each other.
     */
    private String picId;
    private String mobileNumber;
    
    public String getParentpartyName() {
		return parentpartyName;
	}
	public void setParentpartyName(String parentpartyName) {
		this.parentpartyName = parentpartyName;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	
}
