package com.belnerix.app.model;

/**
 * 身份认证的结果，由 fastjson 按接口的键填充。
 */
public class VerifyResult {

	private String msg;	// ok表示请求成功
	private String isLoginkAttestation;	// 1表示认证通过

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIsLoginkAttestation() {
		return isLoginkAttestation;
	}

	public void setIsLoginkAttestation(String isLoginkAttestation) {
		this.isLoginkAttestation = isLoginkAttestation;
	}

}
