package com.belnerix.app.model;

/**
 * 我的物流圈列表里的一个圈子。由 fastjson 按接口的键填充，或由 JsonRetUtil 逐个设置。
 */
public class MyLogisticsCircleInfoBean {

	private String lgId;	// 物流圈ID
	private String groupName;	// 物流圈名称
	private String serialNumber;	// 物流圈编号
	private String countNum;	// 成员数
	private String remark;	// 简介
	private String createtime;	// 创建时间
	private String headUrl;	// 头像相对路径
	private String firstPartyId;	// 圈主partyId
	private String firstPartyName;	// 圈主名称
	private String type;	// 1为自己创建的圈子
	private String subPartyIds;	// 全部成员的partyId，逗号分隔
	private boolean checked = false;	// 列表里是否勾选，不来自接口

	public String getLgId() {
		return lgId;
	}

	public void setLgId(String lgId) {
		this.lgId = lgId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getFirstPartyId() {
		return firstPartyId;
	}

	public void setFirstPartyId(String firstPartyId) {
		this.firstPartyId = firstPartyId;
	}

	public String getFirstPartyName() {
		return firstPartyName;
	}

	public void setFirstPartyName(String firstPartyName) {
		this.firstPartyName = firstPartyName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubPartyIds() {
		return subPartyIds;
	}

	public void setSubPartyIds(String subPartyIds) {
		this.subPartyIds = subPartyIds;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
