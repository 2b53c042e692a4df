package com.belnerix.app.model;

/**
 * 子账号，由 fastjson 按接口的键填充。
 */
public class UserAccount {

	private String name;	// 子账号的登录名

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
