package com.belnerix.app.model;

/**
 * 下属会员，由 JsonRetUtil.getSubUserListFromJs 逐个设置。
 */
public class SubUserInfo {

	private String partyId;
	private String username;	// 名称
	private String userPhone;	// 手机号
	private String partyType;	// 会员类型
	private String headImg;	// 头像
	private String joinTime;	// 加入时间
	private int sysScore;	// 累计积分
	private boolean checked = false;	// 列表里是否勾选

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public int getSysScore() {
		return sysScore;
	}

	public void setSysScore(int sysScore) {
		this.sysScore = sysScore;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
