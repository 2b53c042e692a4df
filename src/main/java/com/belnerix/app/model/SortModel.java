package com.belnerix.app.model;

/**
 * 通讯录联系人，按首字母分组显示。
 */
public class SortModel {

	private String userName;	// 通讯录里的电话，邀请和添加都用它
	private String title;	// 联系人名称
	private String sortLetters;	// 排序用的首字母（大写）
	private int isregister;	// 1已注册可添加，0未注册可邀请，其他为已添加

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getIsregister() {
		return isregister;
	}

	public void setIsregister(int isregister) {
		this.isregister = isregister;
	}

}
