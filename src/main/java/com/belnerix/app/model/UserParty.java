/*
 * Holds a user's profile: identity, contact and document numbers, company name and position, and a
 * series of yes/no settings and permissions. Every value, including dates, coordinates, points and
 * flags, is a String, and no field has an initialiser. Every getter therefore returns null until
 * its setter is called. Accessors only store and return values, without validation or conversion,
 * so any parsing or format checks belong to the callers.
 */
package com.belnerix.app.model;

public class UserParty {
	
	private String  partyId;// 用户标识
	
	private String  partyName;
	
	private String  name; // 姓名
	
	private String  mobileNumber; // 手机号
	
	private String  address; // 地址
	
	/**
	 * Identity document numbers are stored as given; nothing here checks their length or format.
	 */
	private String  personID; // 身份证号码
	
	private String  driverID; // 驾驶证号码
	
	private String  entityName; // 单位名称
	
	/**
	 * This and the other is* flags below are plain Strings with no default. An unset flag reads
	 * null, which callers must handle apart from any explicit value.
	 */
	private String  isLoginkAttestation; // 是否已认证
	
	private String  isCargoFunction; // 是否有货源权限
	
	private String  isCarFunction; // 是否有车源权限
	
	private String  isEmail; // 是否邮件提醒 
	
	private String  isMessage; // 是否短信提醒
	
	private String  isReadIssue; // 是否阅读发布规则 
	
	private String  isByReadIssue;
	
	private String  isArgument; // 是否填写委托书 
	
	private String  exchangeCode; // 推荐码
	
	private String  partyType; // 用户类型
	
	/**
	 * Accessors for this field and lId are named getsId/getlId rather than getSId/getLId. Under
	 * java.beans.Introspector rules, that keeps the bean property names equal to the field names
	 * sId and lId; getSId would be read as property SId.
	 */
	private String  sId;
	
	private String  lId;
	
	private String  isPush; // 推送设置
	
	private String  isBidding; //是否已投保
	
	private String  isByBidding;
	
	private String  isSupply; //是否已补偿
	
	private String  isByEmail; //是否货源集合邮件
	
	private String  isByMessage; //是否货源集合短信
	
	private String  isByPush;  //是否货源集合推送
	
	/**
	 * Kept as text with no format enforced; compare or parse only after agreeing on the format the
	 * data source supplies.
	 */
	private String  regtime; //注册时间
	
	private String  starLevel; //等级
	
	/**
	 * Points and level are strings, so sorting or comparing them as text can order "10" before
	 * "9"; convert to numbers first.
	 */
	private String  integral; //积分
	
	private String  picUrl; //图片
	
	/**
	 * Coordinates are text; Double.parseDouble throws on null or non-numeric values, so check both
	 * fields before converting.
	 */
	private String  entityLatitude; //公司纬度
	
	private String  entityLongitude; //公司经度
	
	private String  argumentDate; //委托书日期
	
	private String  argumentOrg; //委托书单位
	
	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	
	public String getIsByReadIssue() {
		return isByReadIssue;
	}

	public void setIsByReadIssue(String isByReadIssue) {
		this.isByReadIssue = isByReadIssue;
	}

	public String getEntityLatitude() {
		return entityLatitude;
	}

	public void setEntityLatitude(String entityLatitude) {
		this.entityLatitude = entityLatitude;
	}

	public String getEntityLongitude() {
		return entityLongitude;
	}

	public void setEntityLongitude(String entityLongitude) {
		this.entityLongitude = entityLongitude;
	}

	public String getIsByBidding() {
		return isByBidding;
	}

	public void setIsByBidding(String isByBidding) {
		this.isByBidding = isByBidding;
	}
	
	
	public String getIsBidding() {
		return isBidding;
	}

	public void setIsBidding(String isBidding) {
		this.isBidding = isBidding;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIsByPush() {
		return isByPush;
	}

	public void setIsByPush(String isByPush) {
		this.isByPush = isByPush;
	}

	public String getIsCargoFunction() {
		return isCargoFunction;
	}

	public void setIsCargoFunction(String isCargoFunction) {
		this.isCargoFunction = isCargoFunction;
	}
	
	public String getIsPush() {
		return isPush;
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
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

	public String getIsByEmail() {
		return isByEmail;
	}

	public void setIsByEmail(String isByEmail) {
		this.isByEmail = isByEmail;
	}

	public String getIsEmail() {
		return isEmail;
	}

	public void setIsEmail(String isEmail) {
		this.isEmail = isEmail;
	}

	public String getIsMessage() {
		return isMessage;
	}

	public void setIsMessage(String isMessage) {
		this.isMessage = isMessage;
	}

	/**
	 * The lowercase l after get keeps the derived bean property name lId, matching the field.
	 */
	public String getlId() {
		return lId;
	}

	public void setlId(String lId) {
		this.lId = lId;
	}

	public String getArgumentOrg() {
		return argumentOrg;
	}

	public void setArgumentOrg(String argumentOrg)  {
		this.argumentOrg = argumentOrg;
	}

	public String getIsCarFunction() {
		return isCarFunction;
	}

	public void setIsCarFunction(String isCarFunction) {
		this.isCarFunction = isCarFunction;
	}

	/**
	 * Returns msg, which is declared further down the class. Field position does not matter here
	 * because msg has no initialiser.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getArgumentDate() {
		return argumentDate;
	}

	public void setArgumentDate(String argumentDate) {
		this.argumentDate = argumentDate;
	}

	private String  msg; //提示
	
	
	public String getIsReadIssue() {
		return isReadIssue;
	}

	public void setIsReadIssue(String isReadIssue) {
		this.isReadIssue = isReadIssue;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getIsArgument() {
		return isArgument;
	}

	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsByMessage() {
		return isByMessage;
	}

	public void setIsByMessage(String isByMessage) {
		this.isByMessage = isByMessage;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getIsSupply() {
		return isSupply;
	}

	public void setIsSupply(String isSupply) {
		this.isSupply = isSupply;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getIsLoginkAttestation() {
		return isLoginkAttestation;
	}

	public void setIsLoginkAttestation(String isLoginkAttestation) {
		this.isLoginkAttestation = isLoginkAttestation;
	}

	/**
	 * The lowercase s after get keeps the derived bean property name sId, matching the field.
	 */
	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	
	
	
	
}
