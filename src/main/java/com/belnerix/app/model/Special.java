/*
 * Serializable data holder for one line listing: its pricing, rating, service terms and the
 * contact details for the start and end points. The province and city getters do not simply return
 * their fields. Each time they are called, they derive a value from the free-text start or end
 * address. They look for 省 or 自治区, then for the four municipalities by name. The stored province
 * and city fields are returned only when the address is null or matches none of these. Because of
 * this, the address setters change what the province and city getters report, whatever order the
 * setters were called in.
 */
package com.belnerix.app.model;

import java.io.Serializable;

public class Special implements Serializable {

	/**
	 * Fixed so that serialized instances still match this class after compatible edits; changing
	 * it makes previously serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String  ciId;   // 专线的cid
	
	/**
	 * Numbers are held as text; the "0" default means a record whose value is never set still
	 * reads as a zero string rather than null, so callers parsing it do not hit a null.
	 */
	private String  billNum = "0";   // 零担折扣
	
	private String  partyName;  // 货主的名称
	
	private String  partyId; // 货主的ID
	
	private String  positivePercent;  // 好评率
	
	private String  comprehensiveAverageScore; // 综合评分
	
	/**
	 * Same "0" default as billNum; parse before doing arithmetic, since nothing here checks that
	 * the text is numeric.
	 */
	private String  weightUnitPrice = "0"; // 每公斤价格
	
	private String  bulkyCargoUnitPrice = "0"; // 泡货每米价格
	
	private String  isGoBack;  // 是否回程
	
	private String  supplyInsure; // 是否提供保险
	
	private String  departFrequency;  // 发车频率
	
	private String  pickGoodsScope;  // 揽货范围
	
	/**
	 * Defaults to empty so getRemark yields non-null text unless setRemark(null) is called.
	 */
	private String  remark = "" ; // 备注
	
	private boolean otherLine = false; // 下面的POP 点击区别出发地还是目的地
	
	private String  isApprove; // 是否认证 
	
	private String  startAddress; // 出发地址
	
	private String  startAddressDetail; // 出发地址详细
	
	private String  startLinkMan;  // 出发联系人
	
	private String  startLinkTel; // 出发电话
	
	private String  endAddress;  // 目的地址
	
	private String  endAddressDetail;  // 目的地址详细
	
	private String  endLinkMan; // 目的联系人
	
	private String  endLinkTel; // 目的电话
	
	private String  specialPicUrls; // 专线证明信息
	
	/**
	 * These four fields are only fallbacks: each getter returns its field only when the matching
	 * address is null or has none of the markers the getter looks for, so a set value can be
	 * hidden by the address.
	 */
	private String  startProvince = ""; // 出发省份
	
	private String  startCity = ""; // 出发城市
	
	private String  endProvince = ""; // 目的省份
	
	private String  endCity = ""; // 目的城市

	public String getCiId() {
		return ciId;
	}

	public void setCiId(String ciId) {
		this.ciId = ciId;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getStartAddressDetail() {
		return startAddressDetail;
	}

	public void setStartAddressDetail(String startAddressDetail) {
		this.startAddressDetail = startAddressDetail;
	}

	public String getStartLinkMan() {
		return startLinkMan;
	}

	public void setStartLinkMan(String startLinkMan) {
		this.startLinkMan = startLinkMan;
	}

	public String getStartLinkTel() {
		return startLinkTel;
	}

	public void setStartLinkTel(String startLinkTel) {
		this.startLinkTel = startLinkTel;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getEndAddressDetail() {
		return endAddressDetail;
	}

	public void setEndAddressDetail(String endAddressDetail) {
		this.endAddressDetail = endAddressDetail;
	}

	public String getEndLinkMan() {
		return endLinkMan;
	}

	public void setEndLinkMan(String endLinkMan) {
		this.endLinkMan = endLinkMan;
	}

	public String getEndLinkTel() {
		return endLinkTel;
	}

	public void setEndLinkTel(String endLinkTel) {
		this.endLinkTel = endLinkTel;
	}

	public String getBillNum() {
		return billNum;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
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

	public String getPositivePercent() {
		return positivePercent;
	}

	public void setPositivePercent(String positivePercent) {
		this.positivePercent = positivePercent;
	}

	public String getComprehensiveAverageScore() {
		return comprehensiveAverageScore;
	}

	public void setComprehensiveAverageScore(String comprehensiveAverageScore) {
		this.comprehensiveAverageScore = comprehensiveAverageScore;
	}

	public String getWeightUnitPrice() {
		return weightUnitPrice;
	}

	public void setWeightUnitPrice(String weightUnitPrice) {
		this.weightUnitPrice = weightUnitPrice;
	}

	public String getBulkyCargoUnitPrice() {
		return bulkyCargoUnitPrice;
	}

	public void setBulkyCargoUnitPrice(String bulkyCargoUnitPrice) {
		this.bulkyCargoUnitPrice = bulkyCargoUnitPrice;
	}

	public String getIsGoBack() {
		return isGoBack;
	}

	public void setIsGoBack(String isGoBack) {
		this.isGoBack = isGoBack;
	}

	public String getSupplyInsure() {
		return supplyInsure;
	}

	public void setSupplyInsure(String supplyInsure) {
		this.supplyInsure = supplyInsure;
	}

	public String getDepartFrequency() {
		return departFrequency;
	}

	public void setDepartFrequency(String departFrequency) {
		this.departFrequency = departFrequency;
	}

	public String getPickGoodsScope() {
		return pickGoodsScope;
	}

	public void setPickGoodsScope(String pickGoodsScope) {
		this.pickGoodsScope = pickGoodsScope;
	}

	public String getIsApprove() {
		return isApprove;
	}

	public void setIsApprove(String isApprove) {
		this.isApprove = isApprove;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isOtherLine() {
		return otherLine;
	}

	public void setOtherLine(boolean otherLine) {
		this.otherLine = otherLine;
	}

	public String getSpecialPicUrls() {
		return specialPicUrls;
	}

	public void setSpecialPicUrls(String specialPicUrls) {
		this.specialPicUrls = specialPicUrls;
	}

	/**
	 * Derives the province from startAddress on every call, so it reflects the latest
	 * setStartAddress even if setStartProvince was called afterwards.
	 */
	public String getStartProvince() {
		if (startAddress != null) {
			// 省 is tested before 自治区, so an address containing both is cut at the first 省.
			if (this.startAddress.contains("省")) {// 省
				// For "广东省广州市" the split gives ["广东", "广州市"]; index 0 plus the marker yields
				// "广东省".
				return this.startAddress.split("省")[0] + "省";
			} else if (this.startAddress.contains("自治区")) {
				return this.startAddress.split("自治区")[0] + "自治区";
			} else if (this.startAddress.contains("北京市")) {
				return "北京市";
			}else if (this.startAddress.contains("上海市")) {
				return "上海市";
			}else if (this.startAddress.contains("天津市")) {
				return "天津市";
			}else if (this.startAddress.contains("重庆市")) {
				return "重庆市";
			}
		}
		// Reached when startAddress is null or carries none of the markers, including the
		// empty-string default.
		return this.startProvince;
	}

	/**
	 * Has no visible effect while startAddress contains a recognised marker, because
	 * getStartProvince then ignores this field.
	 */
	public void setStartProvince(String startProvince) {
		this.startProvince = startProvince;
	}

	/**
	 * Returns the text after the province marker, or 全市 for a municipality, using the same marker
	 * order as getStartProvince so the two stay consistent.
	 */
	public String getStartCity() {
		if (startAddress != null) {
			if (this.startAddress.contains("省")) {// 省
				// The limit of -1 keeps trailing empty strings: "广东省" splits to ["广东", ""], so
				// index 1 is "" instead of an ArrayIndexOutOfBoundsException. With a second 省, as
				// in "湖北省A省B", index 1 is only "A".
				return this.startAddress.split("省", -1)[1];
			} else if (this.startAddress.contains("自治区")) {
				return this.startAddress.split("自治区", -1)[1];
			} else if (startAddress.contains("北京市") || startAddress.contains("上海市")
					|| startAddress.contains("天津市") || startAddress.contains("重庆市")) {
				// A municipality has no separate city segment, so the fixed text 全市 is returned in
				// place of a city name.
				return "全市";
			}
		}
		return this.startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	/**
	 * Mirrors getStartProvince on endAddress; any change to the marker list should be made in
	 * both.
	 */
	public String getEndProvince() {
		if (endAddress != null) {
			if (this.endAddress.contains("省")) {// 省
				return this.endAddress.split("省")[0] + "省";
			} else if (this.endAddress.contains("自治区")) {
				return this.endAddress.split("自治区")[0] + "自治区";
			} else if (this.endAddress.contains("北京市")) {
				return "北京市";
			}else if (this.endAddress.contains("上海市")) {
				return "上海市";
			}else if (this.endAddress.contains("天津市")) {
				return "天津市";
			}else if (this.endAddress.contains("重庆市")) {
				return "重庆市";
			}
		}
		return this.endProvince;
	}

	public void setEndProvince(String endProvince) {
		this.endProvince = endProvince;
	}

	/**
	 * Same derivation as getStartCity applied to endAddress; the -1 limit guards an address ending
	 * right at the marker.
	 */
	public String getEndCity() {
		if (endAddress != null) {
			if (this.endAddress.contains("省")) {// 省
				return this.endAddress.split("省", -1)[1];
			} else if (this.endAddress.contains("自治区")) {
				return this.endAddress.split("自治区", -1)[1];
			} else if (endAddress.contains("北京市") || endAddress.contains("上海市")
					|| endAddress.contains("天津市") || endAddress.contains("重庆市")) {
				return "全市";
			}
		}
		return this.endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

}
