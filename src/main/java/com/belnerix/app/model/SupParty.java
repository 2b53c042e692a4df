package com.belnerix.app.model;

/**
 * 我加入的上级组织及申请进度，由 fastjson 按接口的键填充。
 */
public class SupParty {

	private Party party;	// 加入的上级组织
	private String process;	// 0未加入，1等待审核，2已加入，3未通过

	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

}
