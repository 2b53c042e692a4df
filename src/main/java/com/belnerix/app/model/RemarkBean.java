/*
 * Holds one remark between two parties, with sender and receiver identified by id and name, plus
 * content, score and type fields. The fields are public as well as having accessors, so code can
 * bypass the setters, and no setter checks its input.
 */
package com.belnerix.app.model;

/**
 * 描述：评论信息
 */
public class RemarkBean {
	//评论Id
	public int mkID;
	//评论信息
	public String content;
	//评分
	public int score=3;
	//发表评论方Id
	public String fromPartyID;
	//被评论方Id
	public String toPartyID;
	//发表评论方的名字
	public String fromName;
	//被评论方的名字
	public String toName;
	//发表评论方头像
	public String mkImg;
	//评论时间
	public String createTime;
	//评论对象类型
	public int remarkObjType;
	//评论物流信息
	public String objInfo;
	//评论类型
	public int remarkType=1;
	
	public int getMkID() {
		return mkID;
	}
	public void setMkID(int mkID) {
		this.mkID = mkID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * A new object starts with score 3 and remarkType 1, while mkID and remarkObjType start at 0
	 * and the String fields at null.
	 */
	public int getScore() {
		return score;
	}
	/**
	 * No range is enforced, so -1 or 100 is stored exactly as given.
	 */
	public void setScore(int score) {
		this.score = score;
	}
	public String getFromPartyID() {
		return fromPartyID;
	}
	public void setFromPartyID(String fromPartyID) {
		this.fromPartyID = fromPartyID;
	}
	public String getToPartyID() {
		return toPartyID;
	}
	public void setToPartyID(String toPartyID) {
		this.toPartyID = toPartyID;
	}
	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getToName() {
		return toName;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}
	public String getMkImg() {
		return mkImg;
	}
	public void setMkImg(String mkImg) {
		this.mkImg = mkImg;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getRemarkObjType() {
		return remarkObjType;
	}
	public void setRemarkObjType(int remarkObjType) {
		this.remarkObjType = remarkObjType;
	}
	public String getObjInfo() {
		return objInfo;
	}
	public void setObjInfo(String objInfo) {
		this.objInfo = objInfo;
	}
	public int getRemarkType() {
		return remarkType;
	}
	/**
	 * Overwrites the starting value of 1 with any int.
	 */
	public void setRemarkType(int remarkType) {
		this.remarkType = remarkType;
	}
	

}
