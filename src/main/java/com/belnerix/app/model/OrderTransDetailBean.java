/*
 * Extends the goods-order detail with the car's weight and volume and a find-car address, all kept
 * as strings with plain accessors.
 */
package com.belnerix.app.model;

public class OrderTransDetailBean extends OrderGoodsDetailBean
{
    public String carWeight;
    public String carVolume;
    public String findCarAddress;

    public String getCarWeight()
    {
        return carWeight;
    }
    
    public void setCarWeight(String catWeight)
    {
        this.carWeight = catWeight;
    }
    
    public String getCarVolume()
    {
        return carVolume;
    }
    
    public void setCarVolume(String carVolume)
    {
        this.carVolume = carVolume;
    }
    
    public String getFindCarAddress()
    {
        return findCarAddress;
    }
    
    /**
     * Whatever string is passed is stored in findCarAddress unchanged.
     */
    public void setFindCarAddress(String endAddressDetail)
    {
        this.findCarAddress = endAddressDetail;
    }
}
