/*
 * Groups a cargo order list and a car-find order list.
 */
package com.belnerix.app.model;

import java.util.List;

public class CargoAndCarFindOrder {
	
	private List<CargoOrder> cargolist;
	
	private List<CargoOrder> carfindlist;

	public List<CargoOrder> getCargolist() {
		return cargolist;
	}

	public void setCargolist(List<CargoOrder> cargolist) {
		this.cargolist = cargolist;
	}

	/**
	 * On each call it marks every car-find order as type 1 in place, which sets them apart from
	 * cargolist orders, and those are never touched; a null list is returned as is.
	 */
	public List<CargoOrder> getCarfindlist() {
		if(carfindlist!=null){
		for (CargoOrder o : carfindlist) {
			o.setType(1);
		}
		}
		return carfindlist;
	}

	public void setCarfindlist(List<CargoOrder> carfindlist) {
		this.carfindlist = carfindlist;
	}
	
	

}
