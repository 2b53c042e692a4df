/*
 * Holds a member profile for display. Every field except headUrl starts as an empty string or a
 * zero string, so an untouched instance gives no nulls apart from headUrl. Beyond the plain
 * accessors it adds three derived reads: masked variants of the two phone getters, a score getter
 * that falls back to "0.0", and getSuccessCount, which adds the two deal counts. Setters store
 * whatever they receive, including null, so the defaults hold only until something overwrites
 * them.
 */
package com.belnerix.app.model;

/**
 * 会员详细实体
 */
public class MemberDetail {
	
	private String growUpMember = "";//成长会员
	private String entityName = "";//公司信息
	private String address = "";//公司地址
	private String linkName = "";//联系人信息
	private String linkTelephone = "";//联系方式
	private String partyType = "";//用户类型 0：物流公司，1：车主，2：货主
	private String headUrl;//用户头像
	/**
	 * Defaults to "0", which the inline note lists as not certified, so an unset profile reads as
	 * uncertified rather than null.
	 */
	private String isArgument = "0";//是否认证（当用户类型为物流公司时显示） 0未认证 1已认证
	private String accumulateScore = "0";// 积分
	private String positivePercent = "0";//好评率
	/**
	 * Defaults to "0.0"; its getter also returns "0.0" if a setter later stores null or empty.
	 */
	private String comprehensiveByAverageScore = "0.0";//信誉指数
	private String attestationScore = "0";//认证得分
	private String cargoDealSuccessCount = "0";//货物成交成功次数
	private String carFindDealSuccessCount = "0";//车找货成交成功次数
	private String argumentOrg = "";//认证编号
	
	/**
	 * The owner fields sit alongside the company and contact fields, each set with its own
	 * accessors; nothing here copies values from one set to the other.
	 */
	private String ownerName = "";// 车主名称
	private String ownerTel = "";// 车主电话
	private String ownerAddress = "";// 车主地址
	
	public String getGrowUpMember() {
		return growUpMember;
	}
	public void setGrowUpMember(String growUpMember) {
		this.growUpMember = growUpMember;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public String getLinkTelephone() {
		return linkTelephone;
	}
	/**
	 * With isShow true, returns the number as stored. Otherwise an 11-character value keeps
	 * characters 0-2 and 8-10 and replaces the five between them with four asterisks, so
	 * "12345678901" becomes "123****901". Null and values of any other length, including empty,
	 * are returned unmasked.
	 */
	public String getLinkTelephone(boolean isShow){
		if(isShow){
			return linkTelephone;
		}else{
			if(linkTelephone!=null && linkTelephone.length()==11)
			{
				return linkTelephone.subSequence(0, 3)+"****"+linkTelephone.subSequence(8, 11);
			}else
				return linkTelephone;
		}
	}
	public void setLinkTelephone(String linkTelephone) {
		this.linkTelephone = linkTelephone;
	}
	public String getPartyType() {
		return partyType;
	}
	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getIsArgument() {
		return isArgument;
	}
	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
	}
	public String getAccumulateScore() {
		return accumulateScore;
	}
	public void setAccumulateScore(String accumulateScore) {
		this.accumulateScore = accumulateScore;
	}
	public String getPositivePercent() {
		return positivePercent;
	}
	public void setPositivePercent(String positivePercent) {
		this.positivePercent = positivePercent;
	}
	/**
	 * Treats null and empty as unset, so this getter always returns a non-empty string that can be
	 * shown directly.
	 */
	public String getComprehensiveByAverageScore() {
		if(comprehensiveByAverageScore==null || "".equals(comprehensiveByAverageScore))
		{
			return "0.0";
		}else
			return comprehensiveByAverageScore;
	}
	public void setComprehensiveByAverageScore(String comprehensiveByAverageScore) {
		this.comprehensiveByAverageScore = comprehensiveByAverageScore;
	}
	public String getAttestationScore() {
		return attestationScore;
	}
	public void setAttestationScore(String attestationScore) {
		this.attestationScore = attestationScore;
	}
	public String getCargoDealSuccessCount() {
		return cargoDealSuccessCount;
	}
	public void setCargoDealSuccessCount(String cargoDealSuccessCount) {
		this.cargoDealSuccessCount = cargoDealSuccessCount;
	}
	public String getCarFindDealSuccessCount() {
		return carFindDealSuccessCount;
	}
	public void setCarFindDealSuccessCount(String carFindDealSuccessCount) {
		this.carFindDealSuccessCount = carFindDealSuccessCount;
	}
	public String getArgumentOrg() {
		return argumentOrg;
	}
	public void setArgumentOrg(String argumentOrg) {
		this.argumentOrg = argumentOrg;
	}
	/**
	 * Parses each deal count with Integer.valueOf, treating null or empty as 0, and returns the
	 * sum as text: "3" and "" give "3", while "3" and "4" give "7". A non-numeric value, including
	 * one with spaces or a decimal point, makes Integer.valueOf throw NumberFormatException.
	 */
	public String getSuccessCount() {
		int cargo = 0;
		int carFind = 0;
		if(cargoDealSuccessCount!=null && !"".equals(cargoDealSuccessCount))
			cargo = Integer.valueOf(cargoDealSuccessCount);
		if(carFindDealSuccessCount!=null && !"".equals(carFindDealSuccessCount))
			carFind = Integer.valueOf(carFindDealSuccessCount);
		return String.valueOf(cargo+carFind);
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getOwnerTel() {
		return ownerTel;
	}
	/**
	 * Applies the same 11-character masking rule as getLinkTelephone(boolean), but to ownerTel.
	 */
	public String getOwnerTel(boolean isShow) {
		if(isShow){
			return ownerTel;
		}else{
			if(ownerTel!=null && ownerTel.length()==11)
			{
				return ownerTel.subSequence(0, 3)+"****"+ownerTel.subSequence(8, 11);
			}else
				return ownerTel;
		}
	}
	public void setOwnerTel(String ownerTel) {
		this.ownerTel = ownerTel;
	}
	public String getOwnerAddress() {
		return ownerAddress;
	}
	public void setOwnerAddress(String ownerAddress) {
		this.ownerAddress = ownerAddress;
	}
	
}
