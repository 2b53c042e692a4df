/*
 * Carries a set of counts, one for each app section named in the field comments, each kept as a
 * String exactly as supplied. There is no parsing or defaulting, so every count reads null until
 * its setter runs.
 */
package com.belnerix.app.model;

public class UndoBean {
	
	/**
	 * Fields start with an uppercase letter while the accessors follow getX/setX. Tools that map
	 * by accessor see cargoCount; tools that map by field name see CargoCount.
	 */
	private String  CargoCount;
	
	private String  CarFindCount; // 车源
	
	private String  PartyDependenceCount;  // 专线
	
	/**
	 * The 1 and 2 suffixes split one kind of count by the role given in each comment, so callers
	 * must pick the suffix matching the user's role.
	 */
	private String  AffirmCount1; // 我的订单 我是承运
	
	private String  AffirmCount2; // 我的订单 我是车源
	
	private String  EstimateCount1; // 订单评价 我是承运
	
	private String  EstimateCount2; // 订单评价 我是车源
	
	private String  TradingBillCount1; // 我的账务 收款
	
	private String  TradingBillCount2; // 我的账务 付款
	

	public String getCargoCount() {
		return CargoCount;
	}

	public void setCargoCount(String cargoCount) {
		// No this. prefix is needed, because the lowercase parameter cannot shadow the capitalised
		// field.
		CargoCount = cargoCount;
	}

	public String getCarFindCount() {
		return CarFindCount;
	}

	public void setCarFindCount(String carFindCount) {
		CarFindCount = carFindCount;
	}

	public String getPartyDependenceCount() {
		return PartyDependenceCount;
	}

	public void setPartyDependenceCount(String partyDependenceCount) {
		PartyDependenceCount = partyDependenceCount;
	}

	public String getAffirmCount1() {
		return AffirmCount1;
	}

	public void setAffirmCount1(String affirmCount1) {
		AffirmCount1 = affirmCount1;
	}

	public String getAffirmCount2() {
		return AffirmCount2;
	}

	public void setAffirmCount2(String affirmCount2) {
		AffirmCount2 = affirmCount2;
	}

	public String getEstimateCount1() {
		return EstimateCount1;
	}

	public void setEstimateCount1(String estimateCount1) {
		EstimateCount1 = estimateCount1;
	}

	public String getEstimateCount2() {
		return EstimateCount2;
	}

	public void setEstimateCount2(String estimateCount2) {
		EstimateCount2 = estimateCount2;
	}

	public String getTradingBillCount1() {
		return TradingBillCount1;
	}

	public void setTradingBillCount1(String tradingBillCount1) {
		TradingBillCount1 = tradingBillCount1;
	}

	public String getTradingBillCount2() {
		return TradingBillCount2;
	}

	public void setTradingBillCount2(String tradingBillCount2) {
		TradingBillCount2 = tradingBillCount2;
	}

	
}
