package com.belnerix.app.model;

import com.amap.api.maps.model.LatLng;

/**
 * 在途车辆的一次位置上报。
 */
public class OnWayCarBean {

	private String id;	// 订单号
	private String createTime;	// 上报时间
	private String speed;
	private LatLng position;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

}
