/*
 * Holds one party's own profile data together with a set of order counters, all as Strings, and
 * can be passed through Java serialization. Profile fields such as headUrl, partyName and partyId
 * start as null, while every counter field starts as the string "0", so a freshly built object
 * reports zero counts rather than null. Each field is reached only through its own getter and
 * setter pair. None of these converts, validates or links one field to another, so callers must
 * parse the counters themselves and keep related counts consistent.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * 描述：查询自己的基本信息类
 */
public class PartyBase implements Serializable {

	/**
	 * Fixed at 1L, so a serialized form written before fields were added or removed still matches
	 * this class. On deserialization the field initializers of this class do not run, so a counter
	 * absent from the stream comes back as null rather than "0".
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields from here to isByPush have no initializer and read null until their setters run.
	 */
	private String headUrl;
	private String partyName;
	private String partyId;
	private String picUrl;
	private String partyType;
	private String mobileNumber;
	private String address;
	/**
	 * opertime is kept as a raw String; no date format is parsed or enforced here.
	 */
	private String opertime;
	private String isArgument;
	private String isByPush;
	/**
	 * Counter fields start as "0" so a getter called before any setter yields a parseable zero.
	 * For example, Integer.parseInt on a fresh object's count gives 0 instead of the
	 * NumberFormatException that a null would cause.
	 */
	private String carFindIssueAllNum = "0";
	private String carFindReceiptsAllNum = "0";
	private String carFindReceiptsBiddingAllNum ="0";
	/**
	 * Issue-side sub-counts for carFind. Nothing here checks that they add up to
	 * carFindIssueAllNum, so setting that total to "5" and carFindIssueSuccessNum to "7" is
	 * accepted.
	 */
	private String carFindIssueToNum="0";
	private String carFindIssueSendedNum="0";
	private String carFindIssueSuccessNum="0";
	private String carFindIssueLoseNum="0";
	/**
	 * Receipts sub-counts come first, then from carFindReceiptsBiddingBidNum on the bidding
	 * sub-counts. Each is stored apart from the totals declared above.
	 */
	private String carFindReceiptsDealingNum="0";
	private String carFindReceiptsSuccessNum="0";
	private String carFindReceiptsFailureNum="0";
	private String carFindReceiptsBiddingBidNum="0";
	private String carFindReceiptsBiddingDecideNum="0";
	// carFindReceiptsBiddingBargainNum 车货接单方议价中
	private String carFindReceiptsBiddingBargainNum="0";
	/**
	 * Single totals for car and specialLine issue, with no matching breakdown fields in this
	 * class.
	 */
	private String carIssueAllNum="0";
	private String specialLineIssueAllNum="0";
	private String cargoIssueAllNum="0";
	/**
	 * The cargo group mirrors the carFind group field for field, with the same "0" defaults and
	 * the same lack of cross-checks.
	 */
	private String cargoReceiptsAllNum="0";
	private String cargoReceiptsBiddingAllNum="0";	
	private String cargoIssueToNum="0";
	// cargoIssueSendedNum 货货发单方已派送
	private String cargoIssueSendedNum="0";
	private String cargoIssueSuccessNum="0";
	private String cargoIssueLoseNum="0";
	private String cargoReceiptsDealingNum="0";
	private String cargoReceiptsSuccessNum="0";
	private String cargoReceiptsFailureNum="0";
	private String cargoReceiptsBiddingBidNum="0";
	private String cargoReceiptsBiddingDecideNum="0";
	private String cargoReceiptsBiddingBargainNum="0";
	/**
	 * The last four fields have no initializer, so like the profile fields they read null until
	 * set.
	 */
	private String argumentDate;
	private String ownerAddress;
	private String isSupply;
	private String isLoginkAttestation;
	
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getPartyId() {
		return partyId;
	}
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPartyType() {
		return partyType;
	}
	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	
	public String getIsArgument() {
		return isArgument;
	}
	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
	}
	public String getIsByPush() {
		return isByPush;
	}
	public void setIsByPush(String isByPush) {
		this.isByPush = isByPush;
	}
	
	
	/**
	 * Returns the stored string as is: "0" until set, and possibly null or non-numeric after a
	 * setter call.
	 */
	public String getCarFindIssueAllNum() {
		return carFindIssueAllNum;
	}
	/**
	 * Stores the value without parsing. Passing null replaces the "0" default, and later readers
	 * then see null.
	 */
	public void setCarFindIssueAllNum(String carFindIssueAllNum) {
		this.carFindIssueAllNum = carFindIssueAllNum;
	}
	public String getCarFindReceiptsAllNum() {
		return carFindReceiptsAllNum;
	}
	public void setCarFindReceiptsAllNum(String carFindReceiptsAllNum) {
		this.carFindReceiptsAllNum = carFindReceiptsAllNum;
	}
	public String getCarFindReceiptsBiddingAllNum() {
		return carFindReceiptsBiddingAllNum;
	}
	public void setCarFindReceiptsBiddingAllNum(String carFindReceiptsBiddingAllNum) {
		this.carFindReceiptsBiddingAllNum = carFindReceiptsBiddingAllNum;
	}
	public String getCarFindIssueToNum() {
		return carFindIssueToNum;
	}
	public void setCarFindIssueToNum(String carFindIssueToNum) {
		this.carFindIssueToNum = carFindIssueToNum;
	}
	public String getCarFindIssueSendedNum() {
		return carFindIssueSendedNum;
	}
	public void setCarFindIssueSendedNum(String carFindIssueSendedNum) {
		this.carFindIssueSendedNum = carFindIssueSendedNum;
	}
	public String getCarFindIssueSuccessNum() {
		return carFindIssueSuccessNum;
	}
	public void setCarFindIssueSuccessNum(String carFindIssueSuccessNum) {
		this.carFindIssueSuccessNum = carFindIssueSuccessNum;
	}
	public String getCarFindIssueLoseNum() {
		return carFindIssueLoseNum;
	}
	public void setCarFindIssueLoseNum(String carFindIssueLoseNum) {
		this.carFindIssueLoseNum = carFindIssueLoseNum;
	}
	public String getCarFindReceiptsDealingNum() {
		return carFindReceiptsDealingNum;
	}
	public void setCarFindReceiptsDealingNum(String carFindReceiptsDealingNum) {
		this.carFindReceiptsDealingNum = carFindReceiptsDealingNum;
	}
	public String getCarFindReceiptsSuccessNum() {
		return carFindReceiptsSuccessNum;
	}
	public void setCarFindReceiptsSuccessNum(String carFindReceiptsSuccessNum) {
		this.carFindReceiptsSuccessNum = carFindReceiptsSuccessNum;
	}
	public String getCarFindReceiptsFailureNum() {
		return carFindReceiptsFailureNum;
	}
	public void setCarFindReceiptsFailureNum(String carFindReceiptsFailureNum) {
		this.carFindReceiptsFailureNum = carFindReceiptsFailureNum;
	}
	public String getCarFindReceiptsBiddingBidNum() {
		return carFindReceiptsBiddingBidNum;
	}
	public void setCarFindReceiptsBiddingBidNum(String carFindReceiptsBiddingBidNum) {
		this.carFindReceiptsBiddingBidNum = carFindReceiptsBiddingBidNum;
	}
	public String getCarFindReceiptsBiddingDecideNum() {
		return carFindReceiptsBiddingDecideNum;
	}
	public void setCarFindReceiptsBiddingDecideNum(String carFindReceiptsBiddingDecideNum) {
		this.carFindReceiptsBiddingDecideNum = carFindReceiptsBiddingDecideNum;
	}
	public String getCarFindReceiptsBiddingBargainNum() {
		return carFindReceiptsBiddingBargainNum;
	}
	public void setCarFindReceiptsBiddingBargainNum(
			String carFindReceiptsBiddingBargainNum) {
		this.carFindReceiptsBiddingBargainNum = carFindReceiptsBiddingBargainNum;
	}
	/**
	 * carIssueAllNum and specialLineIssueAllNum have only these total accessors; there is no
	 * per-state count to keep them in step with.
	 */
	public String getCarIssueAllNum() {
		return carIssueAllNum;
	}
	public void setCarIssueAllNum(String carIssueAllNum) {
		this.carIssueAllNum = carIssueAllNum;
	}
	public String getSpecialLineIssueAllNum() {
		return specialLineIssueAllNum;
	}
	public void setSpecialLineIssueAllNum(String specialLineIssueAllNum) {
		this.specialLineIssueAllNum = specialLineIssueAllNum;
	}
	/**
	 * Cargo accessors repeat the carFind pattern: each returns or replaces one field, so updating
	 * a total does not update its parts.
	 */
	public String getCargoIssueAllNum() {
		return cargoIssueAllNum;
	}
	public void setCargoIssueAllNum(String cargoIssueAllNum) {
		this.cargoIssueAllNum = cargoIssueAllNum;
	}
	public String getCargoReceiptsAllNum() {
		return cargoReceiptsAllNum;
	}
	public void setCargoReceiptsAllNum(String cargoReceiptsAllNum) {
		this.cargoReceiptsAllNum = cargoReceiptsAllNum;
	}
	public String getCargoReceiptsBiddingAllNum() {
		return cargoReceiptsBiddingAllNum;
	}
	public void setCargoReceiptsBiddingAllNum(String cargoReceiptsBiddingAllNum) {
		this.cargoReceiptsBiddingAllNum = cargoReceiptsBiddingAllNum;
	}
	public String getCargoIssueToNum() {
		return cargoIssueToNum;
	}
	public void setCargoIssueToNum(String cargoIssueToNum) {
		this.cargoIssueToNum = cargoIssueToNum;
	}
	public String getCargoIssueSendedNum() {
		return cargoIssueSendedNum;
	}
	public void setCargoIssueSendedNum(String cargoIssueSendedNum) {
		this.cargoIssueSendedNum = cargoIssueSendedNum;
	}
	public String getCargoIssueSuccessNum() {
		return cargoIssueSuccessNum;
	}
	public void setCargoIssueSuccessNum(String cargoIssueSuccessNum) {
		this.cargoIssueSuccessNum = cargoIssueSuccessNum;
	}
	public String getCargoIssueLoseNum() {
		return cargoIssueLoseNum;
	}
	public void setCargoIssueLoseNum(String cargoIssueLoseNum) {
		this.cargoIssueLoseNum = cargoIssueLoseNum;
	}
	public String getCargoReceiptsDealingNum() {
		return cargoReceiptsDealingNum;
	}
	public void setCargoReceiptsDealingNum(String cargoReceiptsDealingNum) {
		this.cargoReceiptsDealingNum = cargoReceiptsDealingNum;
	}
	public String getCargoReceiptsSuccessNum() {
		return cargoReceiptsSuccessNum;
	}
	public void setCargoReceiptsSuccessNum(String cargoReceiptsSuccessNum) {
		this.cargoReceiptsSuccessNum = cargoReceiptsSuccessNum;
	}
	public String getCargoReceiptsFailureNum() {
		return cargoReceiptsFailureNum;
	}
	public void setCargoReceiptsFailureNum(String cargoReceiptsFailureNum) {
		this.cargoReceiptsFailureNum = cargoReceiptsFailureNum;
	}
	public String getCargoReceiptsBiddingBidNum() {
		return cargoReceiptsBiddingBidNum;
	}
	public void setCargoReceiptsBiddingBidNum(String cargoReceiptsBiddingBidNum) {
		this.cargoReceiptsBiddingBidNum = cargoReceiptsBiddingBidNum;
	}
	public String getCargoReceiptsBiddingDecideNum() {
		return cargoReceiptsBiddingDecideNum;
	}
	public void setCargoReceiptsBiddingDecideNum(String cargoReceiptsBiddingDecideNum) {
		this.cargoReceiptsBiddingDecideNum = cargoReceiptsBiddingDecideNum;
	}
	public String getCargoReceiptsBiddingBargainNum() {
		return cargoReceiptsBiddingBargainNum;
	}
	public void setCargoReceiptsBiddingBargainNum(
			String cargoReceiptsBiddingBargainNum) {
		this.cargoReceiptsBiddingBargainNum = cargoReceiptsBiddingBargainNum;
	}
	/**
	 * argumentDate is stored as a raw String alongside isArgument; neither setter reads or changes
	 * the other.
	 */
	public String getArgumentDate() {
		return argumentDate;
	}
	public void setArgumentDate(String argumentDate) {
		this.argumentDate = argumentDate;
	}
	public String getOwnerAddress() {
		return ownerAddress;
	}
	public void setOwnerAddress(String ownerAddress) {
		this.ownerAddress = ownerAddress;
	}
	/**
	 * isSupply and isLoginkAttestation are Strings rather than booleans, so any value, including
	 * null, is accepted and callers decide how to read it.
	 */
	public String getIsSupply() {
		return isSupply;
	}
	public void setIsSupply(String isSupply) {
		this.isSupply = isSupply;
	}
	public String getIsLoginkAttestation() {
		return isLoginkAttestation;
	}
	/**
	 * Like every other setter here it assigns the field directly and returns nothing, so calls
	 * cannot be chained.
	 */
	public void setIsLoginkAttestation(String isLoginkAttestation) {
		this.isLoginkAttestation = isLoginkAttestation;
	}

}
