/*
 * Carries one bid response on a listing as twenty-four String properties: bidder identity and
 * contact details, bid and offer amounts with their times, and the bidder's statistics such as
 * transaction counts, rank, credit and percentages. Every getter returns its field unchanged and
 * every setter stores its argument as given, so values start null and nothing is parsed, trimmed
 * or validated. Flags such as isBargain, isdeviceId and isArgument are text codes, not booleans.
 * Like CarsSwapInfoBean, it is Serializable with no declared serialVersionUID, so changing the
 * field set changes the derived stream identity.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * @功能：我的竞价实体
 *
 */
@SuppressWarnings("serial")
public class CarsSwapOfferInfoBean implements Serializable{

	private String carPlateNumber;	// String	车牌号码
	private String entityName;  // String 车主名称
	/**
	 * The getter returns the full number; unlike MemberDetail, this class has no masked variant,
	 * so any masking happens outside this class.
	 */
	private String linkTelephone;	// String	联系号码
	private String cfrbId;  // 竞价人ID
	/**
	 * A two-state flag held as text; the setter does not check it, so a value other than the two
	 * listed codes passes through unchanged.
	 */
	private String isBargain; // String 是否还价 0 未还价 1已还价
	/**
	 * respondDate and respondPrice form one pair, and biddingDate and biddingPrice further down
	 * form another, each with its own accessors; setting one pair never updates the other.
	 */
	private String respondDate; // String	竞价时间
	private String respondPrice; // String	竞价金额
	private String carId;
	private String userRank;
	private String creditNum;
	/**
	 * percentage and percentages (below) are distinct fields that differ only by the trailing s,
	 * each with its own getter and setter, so choose the accessor carefully.
	 */
	private String percentage;
	private String cfiId;// 发布需求ID
	private String carOwnerPartyId;// 货主ID
	private String biddingDate;// String	竞价时间
	private String biddingPrice;// 货主报价金额
	
	/**
	 * Stored as given; the 0/1 meaning in its note is not enforced, so any string or null can be
	 * read back.
	 */
	private String isdeviceId;// string 0未安装设备 1已安装设备
	private String carFindReceiptsBiddingAllNum;// string 车找货总次数
	private String carIssueAllNum;// string     车源发布总次数
	private String cargoReceiptsBiddingAllNum;// string 货源响应总次数
	
	/**
	 * These two in-progress counts sit beside the three running totals above. All five are text,
	 * so summing or comparing them requires parsing, with null and empty handled first.
	 */
	private String carFindReceiptsBiddingDecideNum;// string 车找货当前正在交易
	private String cargoReceiptsBiddingDecideNum;// string 货源发布交易中
	
	private String percentages;//string 返利百分比
	private String isArgument;// string 0未认证 1已认证
	/**
	 * cfrId differs from cfrbId above by one letter; the two are unrelated fields with separate
	 * accessors, and nothing here links their values.
	 */
	private String cfrId;
	
	
	
	/**
	 * Accessors appear in a different order from the field declarations; every pair still reads or
	 * writes only its own field.
	 */
	public String getCfrId() {
		return cfrId;
	}
	public void setCfrId(String cfrId) {
		this.cfrId = cfrId;
	}
	public String getCargoReceiptsBiddingDecideNum() {
		return cargoReceiptsBiddingDecideNum;
	}
	public void setCargoReceiptsBiddingDecideNum(
			String cargoReceiptsBiddingDecideNum) {
		this.cargoReceiptsBiddingDecideNum = cargoReceiptsBiddingDecideNum;
	}
	public String getCarFindReceiptsBiddingDecideNum() {
		return carFindReceiptsBiddingDecideNum;
	}
	public void setCarFindReceiptsBiddingDecideNum(
			String carFindReceiptsBiddingDecideNum) {
		this.carFindReceiptsBiddingDecideNum = carFindReceiptsBiddingDecideNum;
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
	public String getBiddingDate() {
		return biddingDate;
	}
	public void setBiddingDate(String biddingDate) {
		this.biddingDate = biddingDate;
	}
	public String getBiddingPrice() {
		return biddingPrice;
	}
	public void setBiddingPrice(String biddingPrice) {
		this.biddingPrice = biddingPrice;
	}
	public String getCarPlateNumber() {
		return carPlateNumber;
	}
	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getLinkTelephone() {
		return linkTelephone;
	}
	public void setLinkTelephone(String linkTelephone) {
		this.linkTelephone = linkTelephone;
	}
	public String getCfrbId() {
		return cfrbId;
	}
	public void setCfrbId(String cfrbId) {
		this.cfrbId = cfrbId;
	}
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getIsBargain() {
		return isBargain;
	}
	public void setIsBargain(String isBargain) {
		this.isBargain = isBargain;
	}
	public String getRespondDate() {
		return respondDate;
	}
	public void setRespondDate(String respondDate) {
		this.respondDate = respondDate;
	}
	public String getRespondPrice() {
		return respondPrice;
	}
	public void setRespondPrice(String respondPrice) {
		this.respondPrice = respondPrice;
	}
	public String getUserRank() {
		return userRank;
	}
	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getIsdeviceId() {
		return isdeviceId;
	}
	public void setIsdeviceId(String isdeviceId) {
		this.isdeviceId = isdeviceId;
	}
	public String getCarIssueAllNum() {
		return carIssueAllNum;
	}
	public void setCarIssueAllNum(String carIssueAllNum) {
		this.carIssueAllNum = carIssueAllNum;
	}
	public String getCarFindReceiptsBiddingAllNum() {
		return carFindReceiptsBiddingAllNum;
	}
	public void setCarFindReceiptsBiddingAllNum(String carFindReceiptsBiddingAllNum) {
		this.carFindReceiptsBiddingAllNum = carFindReceiptsBiddingAllNum;
	}
	public String getCargoReceiptsBiddingAllNum() {
		return cargoReceiptsBiddingAllNum;
	}
	public void setCargoReceiptsBiddingAllNum(String cargoReceiptsBiddingAllNum) {
		this.cargoReceiptsBiddingAllNum = cargoReceiptsBiddingAllNum;
	}
	public String getCreditNum() {
		return creditNum;
	}
	public void setCreditNum(String creditNum) {
		this.creditNum = creditNum;
	}
	public String getPercentages() {
		return percentages;
	}
	public void setPercentages(String percentages) {
		this.percentages = percentages;
	}
	public String getIsArgument() {
		return isArgument;
	}
	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
	}
	
}
