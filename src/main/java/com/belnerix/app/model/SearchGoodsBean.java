/*
 * Adds three String fields, cgtId, cargoPicUrls and cargoName, to what SearchCarBean holds, each
 * with a plain getter and setter; cargoPicUrls is held as one String.
 */
package com.belnerix.app.model;

public class SearchGoodsBean extends SearchCarBean {
	private String cgtId;
	//货物图片列表
	private String cargoPicUrls;
	private String cargoName;
	public String getCgtId() {
		return cgtId;
	}
	public void setCgtId(String cgtId) {
		this.cgtId = cgtId;
	}
	public String getCargoPicUrls() {
		return cargoPicUrls;
	}
	public void setCargoPicUrls(String cargoPicUrls) {
		this.cargoPicUrls = cargoPicUrls;
	}
	public String getCargoName() {
		return cargoName;
	}
	public void setCargoName(String cargoNamel) {
		this.cargoName = cargoNamel;
	}
}
