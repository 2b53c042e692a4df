/*
 * Carries an order status code plus the owner-side order IDs it refers to.
 */
package com.belnerix.app.model;

public class NettyMsgGoodCarState {
	private String cgiId; // 货主的订单ID
	private String cfiId; // 车主的订单ID
	private String receiptsStatus; // 订单状态 1:新建订单 9：取消订单 10：确认订单 11：驾驶订单

	public String getReceiptsStatus() {
		return receiptsStatus;
	}

	public void setReceiptsStatus(String receiptsStatus) {
		this.receiptsStatus = receiptsStatus;
	}

	public String getCgiId() {
		// Falls back to cfiId when cgiId is null, e.g. cgiId null and cfiId "42" gives "42"; an
		// empty cgiId is returned as is.
		return cgiId == null ? cfiId : cgiId;
	}

	public void setCgiId(String cgiId) {
		this.cgiId = cgiId;
	}

	public String getCfiId() {
		return cfiId;
	}

	public void setCfiId(String cfiId) {
		this.cfiId = cfiId;
	}

}
