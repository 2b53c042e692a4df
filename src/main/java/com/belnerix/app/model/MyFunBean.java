package com.belnerix.app.model;

/**
 * 我的功能列表中的一项（t_fun_info）。
 */
public class MyFunBean {

	private String funId;	// 功能编号
	private String title;
	private String memo;	// 说明
	private boolean redNum;	// 是否显示待处理数

	/**
	 * redNum 是库里的 0/1 标志，非 0 即显示待处理数。
	 */
	public MyFunBean(String funId, String title, String memo, int redNum) {
		this.funId = funId;
		this.title = title;
		this.memo = memo;
		this.redNum = redNum != 0;
	}

	public String getFunId() {
		return funId;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public boolean isRedNum() {
		return redNum;
	}

}
