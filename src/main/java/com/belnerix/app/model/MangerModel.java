package com.belnerix.app.model;

/**
 * 可选的员工。
 */
public class MangerModel {

	private String staffName;
	private String phone;
	private boolean chked = false;	// 是否选中

	public String getStaffName() {
		return staffName;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isChked() {
		return chked;
	}

	public void setChked(boolean chked) {
		this.chked = chked;
	}

}
