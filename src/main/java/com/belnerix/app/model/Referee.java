/*
 * Holds one staff entry, a name and a recommendation number, plus a checked flag that starts false
 * and changes only through setChecked; no field is validated here.
 */
package com.belnerix.app.model;

/**
 * 描述：推荐人信息
 */
public class Referee {
	//员工名称
	private String staffName;
	//员工推荐码
	private String recommendedNo; 
	//是否选择
	private boolean checked=false;
	


	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getRecommendedNo() {
		return recommendedNo;
	}

	public void setRecommendedNo(String recommendedNo) {
		this.recommendedNo = recommendedNo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	
}
