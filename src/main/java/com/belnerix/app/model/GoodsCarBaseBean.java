package com.belnerix.app.model;

/**
 * 首页地图上的一个点：货源、求车信息、车源或园区。
 */
public class GoodsCarBaseBean {

	private String cfiId;	// 货源、求车信息或园区的ID
	private String cargoName;	// 货物名称；园区时为园区名称
	private double longitude;
	private double latitude;
	private String from;	// 出发地
	private String to;	// 目的地
	private String type;	// cargoissue、carfindissue、carissue 或 park
	private String weight;	// 重量（吨）
	private double volume;	// 体积（方），0 表示没有
	private String pubPartyId;	// 发布人partyId
	private String carPlateNumber;	// 车牌号
	private String speed;	// 速度
	private String linkNameTel;	// 园区联系电话
	private String capital;	// 园区注册资金

	/**
	 * 园区：ID，然后经度、纬度。名称、电话等由 setter 补上。
	 */
	public GoodsCarBaseBean(String cfiId, double longitude, double latitude) {
		this.cfiId = cfiId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * 经度在纬度之前。
	 */
	public GoodsCarBaseBean(String cfiId, String cargoName, double longitude, double latitude,
			String from, String to, String type, String weight) {
		this(cfiId, longitude, latitude);
		this.cargoName = cargoName;
		this.from = from;
		this.to = to;
		this.type = type;
		this.weight = weight;
	}

	public String getCfiId() {
		return cfiId;
	}

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public String getPubPartyId() {
		return pubPartyId;
	}

	public void setPubPartyId(String pubPartyId) {
		this.pubPartyId = pubPartyId;
	}

	public String getCarPlateNumber() {
		return carPlateNumber;
	}

	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getLinkNameTel() {
		return linkNameTel;
	}

	public void setLinkNameTel(String linkNameTel) {
		this.linkNameTel = linkNameTel;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

}
