/*
 * Holds one bidding record with an int _id, float amounts, int codes for type and result, and
 * three JSON payloads kept as raw strings; every accessor passes its value straight through.
 * Unlike the other bidding beans it uses primitive types, so unset numbers read as 0 rather than
 * null, and it does not implement Serializable.
 */
package com.belnerix.app.model;

/**
 * @功能：竞价实体
 *
 */
public class MyBiddingBean2 {
	
	/* 数据库ID */
	private int _id;
	
	/**竞价时间*/
	private String biddingDate;
	/**竞价金额*/
	private float biddingPrice;

	/**响应金额*/
	private float respondPrice;
	/**保险费*/
	private float insureFee;
	
	/**
	 * Has no note; like the other dates in this class, it is plain text with no format enforced.
	 */
	private String validEndDate;
	
	/* 竞价类型 1:接单	2:发货 3:车找货*/
	private int biddingType;
	
	/* 发货货物信息JSON字符串 */
	private String goodsTransInfo;
	/* 发货地址信息JSON字符串 */
	private String sendInfo;
	/* 收获地址信息JSON字符串 */
	private String receiverInfo;
	
	/* 成交时间 */
	private String succTime;
	
	/* 竞价结果  1, "成交",  2,  "未成交" */
	private int biddingRet;
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	/**
	 * Returns 0 until setBiddingType is called, and 0 is none of the codes in the field's note;
	 * the setter accepts any int.
	 */
	public int getBiddingType() {
		return biddingType;
	}
	public void setBiddingType(int biddingType) {
		this.biddingType = biddingType;
	}
	/**
	 * The JSON payloads are stored as raw strings that this class neither parses nor validates, so
	 * malformed JSON only surfaces where the string is read.
	 */
	public String getGoodsTransInfo() {
		return goodsTransInfo;
	}
	public void setGoodsTransInfo(String goodsTransInfo) {
		this.goodsTransInfo = goodsTransInfo;
	}
	public String getSendInfo() {
		return sendInfo;
	}
	public void setSendInfo(String sendInfo) {
		this.sendInfo = sendInfo;
	}
	public String getReceiverInfo() {
		return receiverInfo;
	}
	public void setReceiverInfo(String receiverInfo) {
		this.receiverInfo = receiverInfo;
	}
	/**
	 * A float holds about seven significant decimal digits, so larger amounts with cents are
	 * stored approximately: 123456.78 becomes 123456.78125.
	 */
	public float getBiddingPrice() {
		return biddingPrice;
	}
	public void setBiddingPrice(float biddingPrice) {
		this.biddingPrice = biddingPrice;
	}
	public float getInsureFee() {
		return insureFee;
	}
	public void setInsureFee(float insureFee) {
		this.insureFee = insureFee;
	}
	public float getRespondPrice() {
		return respondPrice;
	}
	public void setRespondPrice(float respondPrice) {
		this.respondPrice = respondPrice;
	}
	public String getBiddingDate() {
		return biddingDate;
	}
	public void setBiddingDate(String biddingDate) {
		this.biddingDate = biddingDate;
	}
	public String getValidEndDate() {
		return validEndDate;
	}
	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}
	public String getSuccTime() {
		return succTime;
	}
	public void setSuccTime(String succTime) {
		this.succTime = succTime;
	}
	/**
	 * Returns 0 until a result is set, which is neither of the two codes in the field's note, so
	 * an unset result cannot be mistaken for a deal or a non-deal.
	 */
	public int getBiddingRet() {
		return biddingRet;
	}
	public void setBiddingRet(int biddingRet) {
		this.biddingRet = biddingRet;
	}
}
