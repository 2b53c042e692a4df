/*
 * Serializable record for a shipment order. It carries the parties and their phones, cargo,
 * addresses, dates, price and insurance, vehicle details, status fields and two parallel groups of
 * evaluation fields. Most fields are plain strings exposed through getters and setters with no
 * checks or conversion. Two getters compute a result: getCfdrId falls back to cfrId, and
 * getTotalPrice adds price and insureFee as doubles. The type field defaults to 0, and
 * CargoAndCarFindOrder sets it to 1 for orders taken from its car-find list.
 */
package com.belnerix.app.model;

import java.io.Serializable;

public class  CargoOrder implements Serializable{
	/**
	 * Fixed version ID for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 发货方
	 */
	  private String firstPartyLinkName = ""; 
	  /**
	   * 发货方电话
	   */
	  private String firstPartyTelephone = ""; 
	  /**
	   * 货物类型
	   */
	  private String cargoType = ""; 
	  
	  /**
	   * 货物名称
	   */
	  private String cargoName = ""; 
	  /**
	   * 发货地址
	   */
	  private String startAddress = ""; 
	  
	  /**
	   * 装货地址
	   */
	  private String stowageAddress = ""; 
	  /**
	   * 创建时间
	   */
	  private String createTime = ""; 
	  
	  /**
	   * 保费
	   */
	  private String insureFee = "0";
	  
	  

	  /**
	   * 车型
	   */
	  private String carType = ""; 
	  

	  /**
	   * 结价
	   */
	  private String price = "0";
	  /**
	   * 体积
	   */
	  private String volume;
	  /**
	   * 运单号
	   */
	  private String billId; 
	  
	  /**
	   * 车牌号
	   */
	  private String carPlateNumber;
	  /**
	   * 收货方
	   */
	  private String secondPartyLinkName;
	  /**
	   * 收货地址
	   */
	  private String endAddress = ""; 

	  /**
	   * 操作时间
	   */
	  private String opertime;
	  
	  /**
	   * Read only through getCfdrId, which substitutes cfrId when this field is null or empty.
	   */
	  private String cfdrId; 
	  
	  /**
	   * 要求预约车辆的地址
	   */
	  private String findCarAddress; 
	  /**
	   * 货物最大吨位
	   */
	  private String carWeight; 
	  
	  /**
	   * Defaults to 0; CargoAndCarFindOrder.getCarfindlist sets it to 1 on each order in its
	   * car-find list.
	   */
	  private  int type=0;
	  
	  /**
	   * 收货人姓名
	   */
	  private String receiverName = ""; 
	  
	  /**
	   * 收货人电话
	   */
	  private String receiverTelephone = ""; 
	  
	  /**
	   * 收货方电话
	   */
	  private String secondPartyTelephone = ""; 
	  
	  /**
	   * 要求出货日期
	   */
	  private String startTime = ""; 
	  
	  /**
	   * 要求送达日期
	   */
	  private String deliveryDate = ""; 
	  
	  /**
	   * 备注
	   */
	  private String remark = ""; 
	  
	  /**
	   * Kept separate from volume; each has its own accessors, and neither is derived from the
	   * other.
	   */
	  private String carVolume;
	  
	  /**
	   * The first* and second* fields form two groups of the same shape (title, content,
	   * synthesize, reassessed id and picture URLs), each held as an independent string.
	   */
	  private String firstTitle;
	  
	  private String firstContent;
	  
	  private String firstSynthesize;
	  
	  private String firstReassessedId;
	  
	  private String firstPicUrls;
	  
	  
	  /**
	   * Second group, mirroring the first* fields one for one.
	   */
	  private String secondTitle;
	  
	  private String secondContent;
	  
	  private String secondSynthesize;
	  
	  private String secondReassessedId;
	  
	  private String secondPicUrls;
	  /**
	   * 车长
	   */
	  
	  private String carLong;
	  
	  /**
	   * Like the other id strings here, it has no default and stays null until set.
	   */
	  private String cgdrId; 
	  /**
	   * 已经评价的状态
	   */
	  private String evaluationStatus;
	  /**
	  * 运单的状态
	  * 
	  */
	  private String billStatus;
	  
	/**
	 * firstOwnerPartyId and secondOwnerPartyId are plain ids; nothing in this class ties them to
	 * the firstParty* or secondParty* name and phone fields.
	 */
	private String firstOwnerPartyId;
	
	private String secondOwnerPartyId;
	/**
	 * 运单状态
	 */
	private String status;
	/**
	 * 货物最大载重
	 */
	private String weight;
	/**
	 * 车辆Id
	 */
	private String carId="";
	
	/**
	 * 收货地址
	 */
	private String receiverAddress="";
	
	/**
	 * Fallback value for getCfdrId; getCfrId also returns it unchanged.
	 */
	private String cfrId;
	
	public String getStartAddress() {
		return startAddress;
	}



	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}



	public String getStowageAddress() {
		return stowageAddress;
	}



	public void setStowageAddress(String stowageAddress) {
		this.stowageAddress = stowageAddress;
	}



	public String getCreateTime() {
		return createTime;
	}



	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}



	/**
	 * Starts as "0" rather than empty, so a new order totals to "0.0" in getTotalPrice.
	 */
	public String getInsureFee() {
		return insureFee;
	}



	public void setInsureFee(String insureFee) {
		this.insureFee = insureFee;
	}



	/**
	 * carId defaults to "" while carPlateNumber starts as null, so a test for a missing vehicle
	 * has to differ between the two.
	 */
	public String getCarId() {
		return carId;
	}



	public void setCarId(String carId) {
		this.carId = carId;
	}



	/**
	 * weight and carWeight are separate fields with their own accessors, although both describe a
	 * maximum tonnage.
	 */
	public String getWeight() {
		return weight;
	}



	public void setWeight(String weight) {
		this.weight = weight;
	}



	/**
	 * status and billStatus are stored independently, and setting one does not change the other.
	 */
	public String getStatus() {
		return status;
	}



	public void setStatus(String status) {
		this.status = status;
	}



	public String getEvaluationStatus() {
		return evaluationStatus;
	}



	public void setEvaluationStatus(String evaluationStatus) {
		this.evaluationStatus = evaluationStatus;
	}



	public String getSecondOwnerPartyId() {
		return secondOwnerPartyId;
	}



	public void setSecondOwnerPartyId(String secondOwnerPartyId) {
		this.secondOwnerPartyId = secondOwnerPartyId;
	}



	public String getBillStatus() {
		return billStatus;
	}



	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}



	/**
	 * receiverAddress defaults to "" and is kept apart from endAddress; neither accessor pair
	 * touches the other field.
	 */
	public String getReceiverAddress() {
		return receiverAddress;
	}



	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}



	public String getCgdrId() {
		return cgdrId;
	}



	public void setCgdrId(String cgdrId) {
		this.cgdrId = cgdrId;
	}



	public String getFirstPartyLinkName() {
		return firstPartyLinkName;
	}



	public void setFirstPartyLinkName(String firstPartyLinkName) {
		this.firstPartyLinkName = firstPartyLinkName;
	}



	public String getCargoName() {
		return cargoName;
	}



	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}



	public String getFirstOwnerPartyId() {
		return firstOwnerPartyId;
	}



	public void setFirstOwnerPartyId(String firstOwnerPartyId) {
		this.firstOwnerPartyId = firstOwnerPartyId;
	}



	/**
	 * Returned exactly as set; getTotalPrice is the only place in this class that parses it.
	 */
	public String getPrice() {
		return price;
	}



	public void setPrice(String price) {
		this.price = price;
	}



	public String getVolume() { 
		return volume;
	}



	public void setVolume(String volume) {
		this.volume = volume;
	}



	public String getBillId() {
		return billId;
	}



	public void setBillId(String billId) {
		this.billId = billId;
	}



	public String getCarPlateNumber() {
		return carPlateNumber;
	}



	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}



	public String getSecondPartyLinkName() {
		return secondPartyLinkName;
	}



	public void setSecondPartyLinkName(String secondPartyLinkName) {
		this.secondPartyLinkName = secondPartyLinkName;
	}



	public String getEndAddress() {
		return endAddress;
	}



	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}



	public String getOpertime() {
		return opertime;
	}



	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}



	/**
	 * cfdrId为空时返回cfrId
	 */
	public String getCfdrId() {
		// Empty counts the same as null. For example, cfdrId "" with cfrId "x" returns "x", and if
		// both are null the result is null.
		return (cfdrId == null || "".equals(cfdrId)) ? cfrId
				: cfdrId;
	}



	/**
	 * Setting "" or null here makes getCfdrId return cfrId instead.
	 */
	public void setCfdrId(String cfdrId) {
		this.cfdrId = cfdrId;
	}



	public String getFindCarAddress() {
		return findCarAddress;
	}



	public void setFindCarAddress(String findCarAddress) {
		this.findCarAddress = findCarAddress;
	}



	public String getCarWeight() {
		return carWeight;
	}



	public void setCarWeight(String carWeight) {
		this.carWeight = carWeight;
	}



	public int getType() {
		return type;
	}



	public void setType(int type) {
		this.type = type;
	}



	public String getReceiverName() {
		return receiverName;
	}



	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}



	public String getReceiverTelephone() {
		return receiverTelephone;
	}



	public void setReceiverTelephone(String receiverTelephone) {
		this.receiverTelephone = receiverTelephone;
	}



	public String getSecondPartyTelephone() {
		return secondPartyTelephone;
	}



	public void setSecondPartyTelephone(String secondPartyTelephone) {
		this.secondPartyTelephone = secondPartyTelephone;
	}



	/**
	 * startTime and deliveryDate are kept as strings; nothing here parses them or checks their
	 * order.
	 */
	public String getStartTime() {
		return startTime;
	}



	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}



	public String getDeliveryDate() {
		return deliveryDate;
	}



	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}



	public String getRemark() {
		return remark;
	}



	public void setRemark(String remark) {
		this.remark = remark;
	}



	public String getCarVolume() {
		return carVolume;
	}



	public void setCarVolume(String carVolume) {
		this.carVolume = carVolume;
	}



	/**
	 * 总价 = 结价 + 保费
	 */
	public String getTotalPrice() {
		// A null or empty price or insureFee counts as 0. For example, price "120.5" and insureFee
		// "10" give 130.5, returned as "130.5"; with both empty the result is "0.0".
		double totoPrice = 0;
		if(price!=null && !"".equals(price)){
			// Double.valueOf throws NumberFormatException on text that is not a number, such as
			// "abc", so one bad field fails the whole call.
			totoPrice = Double.valueOf(price);
		}
		if(insureFee!=null && !"".equals(insureFee)){
			totoPrice = totoPrice + Double.valueOf(insureFee);
		}
		// The concatenation uses Double.toString, so whole sums keep a trailing ".0"; for example,
		// 100 becomes "100.0".
		return totoPrice+"";
	}


	


	public String getFirstTitle() {
		return firstTitle;
	}



	public void setFirstTitle(String firstTitle) {
		this.firstTitle = firstTitle;
	}



	public String getFirstContent() {
		return firstContent;
	}



	public void setFirstContent(String firstContent) {
		this.firstContent = firstContent;
	}



	public String getFirstSynthesize() {
		return firstSynthesize;
	}



	public void setFirstSynthesize(String firstSynthesize) {
		this.firstSynthesize = firstSynthesize;
	}



	public String getFirstReassessedId() {
		return firstReassessedId;
	}



	public void setFirstReassessedId(String firstReassessedId) {
		this.firstReassessedId = firstReassessedId;
	}



	/**
	 * Held as a single string; this class does not split it into separate URLs.
	 */
	public String getFirstPicUrls() {
		return firstPicUrls;
	}



	public void setFirstPicUrls(String firstPicUrls) {
		this.firstPicUrls = firstPicUrls;
	}



	public String getSecondTitle() {
		return secondTitle;
	}



	public void setSecondTitle(String secondTitle) {
		this.secondTitle = secondTitle;
	}



	public String getSecondContent() {
		return secondContent;
	}



	public void setSecondContent(String secondContent) {
		this.secondContent = secondContent;
	}



	public String getSecondSynthesize() {
		return secondSynthesize;
	}



	public void setSecondSynthesize(String secondSynthesize) {
		this.secondSynthesize = secondSynthesize;
	}



	public String getSecondReassessedId() {
		return secondReassessedId;
	}



	public void setSecondReassessedId(String secondReassessedId) {
		this.secondReassessedId = secondReassessedId;
	}



	public String getSecondPicUrls() {
		return secondPicUrls;
	}



	public void setSecondPicUrls(String secondPicUrls) {
		this.secondPicUrls = secondPicUrls;
	}



	public String getFirstPartyTelephone() {
		return firstPartyTelephone;
	}



	public void setFirstPartyTelephone(String firstPartyTelephone) {
		this.firstPartyTelephone = firstPartyTelephone;
	}



	/**
	 * Stored as text only; this class has no numeric type ID, unlike CarBaseInfo.
	 */
	public String getCarType() {
		return carType;
	}



	public void setCarType(String carType) {
		this.carType = carType;
	}



	public String getCarLong() {
		return carLong;
	}



	public void setCarLong(String carLong) {
		this.carLong = carLong;
	}




	public String getCargoType() {
		return cargoType;
	}



	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}



	public String getCfrId() {
		return cfrId;
	}



	/**
	 * Changing cfrId also changes what getCfdrId returns whenever cfdrId is null or empty.
	 */
	public void setCfrId(String cfrId) {
		this.cfrId = cfrId;
	}

	
}
