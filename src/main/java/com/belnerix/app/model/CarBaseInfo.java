/*
 * Serializable row model for a user's vehicle list. It holds text fields for plate, type, length,
 * load, driver and phone, a numeric type ID, and a selected flag that the list adapter toggles
 * when its checkbox is clicked.
 */
package com.belnerix.app.model;

import java.io.Serializable;

/**
 * 个人车辆信息列表的基本信息JAVABEAN,用于列表显示
 */
public class CarBaseInfo implements Serializable{

	private static final long serialVersionUID = 1L;
    public String _id;
    private String carPlate;
    private String carType;
    private String carLength;
    private String carLoad;
    private String carDriver;
    private String driverPhone;
    /**
     * Public and false by default, so code can read or set it directly as well as through
     * isSelected and setSelected.
     */
    public  boolean isSelected; //车辆是否已经被选中，用于显示是否需要派车
    /**
     * Stays 0 unless setCarTypeID is called, because neither constructor sets it.
     */
    private int carTypeID; //车型枚举值
	/**
	 * The third argument is stored as carLoad; all other fields stay null.
	 */
	public CarBaseInfo(String _id,String _num,String _weight){
		this._id = _id;
		this.carPlate = _num;
		this.carLoad = _weight;
	}

	public int getCarTypeID() {
		return carTypeID;
	}

	public void setCarTypeID(int carTypeID) {
		this.carTypeID = carTypeID;
	}

	/**
	 * Sets only the id and plate, so carLoad stays null.
	 */
	public CarBaseInfo(String _id,String _num){
		this._id = _id;
		this.carPlate = _num;
	}
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getCarLoad() {
		return carLoad;
	}

	public void setCarLoad(String carWeight) {
		this.carLoad = carWeight;
	}

	public String getCarDriver() {
		return carDriver;
	}

	public void setCarDriver(String carDriver) {
		this.carDriver = carDriver;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
