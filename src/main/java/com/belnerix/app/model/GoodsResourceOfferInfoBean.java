/*
 * Carries one carrier's bid on a goods listing as twenty-six String properties: bidder identity
 * and contact details, listing and record identifiers, bid and response amounts with their times,
 * insurance details, and the bidder's statistics. Each accessor passes its value straight through,
 * so fields start null and nothing is parsed or checked. It shares most field names with
 * CarsSwapOfferInfoBean but keys on cgiId, cgdrbId and cgdrId where that class uses cfiId, cfrbId
 * and cfrId, and it adds cargoInsurance and insureFee. It is Serializable with no declared
 * serialVersionUID, so its stream identity follows its field set.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * @功能：货源发布-接货竞价实体
 *         是否还价：0：未还价，1：已还价
 */
@SuppressWarnings("serial")
public class GoodsResourceOfferInfoBean implements Serializable{

	private String carPlateNumber;	// String	车牌号码
	private String entityName;  // String 车主名称
	private String linkTelephone;	// String	联系号码
	/**
	 * cgdrbId, cgiId (below) and cgdrId (further down) are three separate identifiers with their
	 * own accessors; this class never cross-checks them.
	 */
	private String cgdrbId;  // 竞价人ID
	private String carId;  // 车辆ID
	private String cgiId;// 发布车找货ID
	private String carOwnerPartyId;// 货主ID
	private String biddingDate;// String	竞价时间
	/**
	 * Kept separate from respondPrice further down; setting either one leaves the other untouched.
	 */
	private String biddingPrice;// 货主报价金额
	
	private String userRank;//string 用户等级
	private String percentage;//string 返利百分比
	/**
	 * Held as text with no fixed code set; the getter returns whatever the setter last stored, or
	 * null if it was never set.
	 */
	private String isdeviceId;//string 是否安装设备 
	
	private String carFindReceiptsBiddingAllNum;// string 车找货总次数
	private String carIssueAllNum;// string     车源发布总次数
	private String cargoReceiptsBiddingAllNum;// string 货源响应总次数
	
	private String carFindReceiptsBiddingDecideNum;// string 车找货当前在交易中
	private String cargoReceiptsBiddingDecideNum;// string 货源发布在交易中
	
	private String creditNum;//string 用户诚信
	private String percentages;//string 百分比
	/**
	 * Has no inline note here; as with the other flags, this class does not constrain its values.
	 */
	private String isArgument;
			
	/**
	 * Its note marks it optional, so null is an expected value. Nothing here ties insureFee to
	 * whether this field is set, so either field can be present without the other.
	 */
	private String cargoInsurance;//string非必填，货源保险
	/**
	 * An amount kept as text; it must be parsed before it can be added to a bid price, and this
	 * class performs no arithmetic on it.
	 */
	private String insureFee;//string 保险费用
	
	private String cgdrId;//货源发布车找货信息ID

	/**
	 * Unlike every other field, this name starts with a capital I, while the accessors are
	 * getIsBargain and setIsBargain. Mapping through the accessors therefore sees the property
	 * isBargain, and mapping through fields sees IsBargain.
	 */
	private String IsBargain;//是否还价
	private String respondPrice;//响应金额
	private String respondDate;//响应时间
	
	
	public String getCarFindReceiptsBiddingDecideNum() {
		return carFindReceiptsBiddingDecideNum;
	}
	public void setCarFindReceiptsBiddingDecideNum(
			String carFindReceiptsBiddingDecideNum) {
		this.carFindReceiptsBiddingDecideNum = carFindReceiptsBiddingDecideNum;
	}
	public String getCargoReceiptsBiddingDecideNum() {
		return cargoReceiptsBiddingDecideNum;
	}
	public void setCargoReceiptsBiddingDecideNum(
			String cargoReceiptsBiddingDecideNum) {
		this.cargoReceiptsBiddingDecideNum = cargoReceiptsBiddingDecideNum;
	}
	public String getCgiId() {
		return cgiId;
	}
	public void setCgiId(String cgiId) {
		this.cgiId = cgiId;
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
	public String getCgdrbId() {
		return cgdrbId;
	}
	public void setCgdrbId(String cgdrbId) {
		this.cgdrbId = cgdrbId;
	}
	public String getCgdrId() {
		return cgdrId;
	}
	public void setCgdrId(String cgdrId) {
		this.cgdrId = cgdrId;
	}
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getIsBargain() {
		return IsBargain;
	}
	public void setIsBargain(String isBargain) {
		// The parameter isBargain differs from the field IsBargain only by case, so this bare
		// assignment writes the field without needing this.
		IsBargain = isBargain;
	}
	public String getRespondPrice() {
		return respondPrice;
	}
	public void setRespondPrice(String respondPrice) {
		this.respondPrice = respondPrice;
	}
	public String getRespondDate() {
		return respondDate;
	}
	public void setRespondDate(String respondDate) {
		this.respondDate = respondDate;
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
	public String getCargoInsurance() {
		return cargoInsurance;
	}
	public void setCargoInsurance(String cargoInsurance) {
		this.cargoInsurance = cargoInsurance;
	}
	public String getInsureFee() {
		return insureFee;
	}
	public void setInsureFee(String insureFee) {
		this.insureFee = insureFee;
	}
	/**
	 * Like the other getters, this returns the stored string with no default, so an unset
	 * certification flag reads as null rather than a code.
	 */
	public String getIsArgument() {
		return isArgument;
	}
	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
	}
	
	
}
