/*
 * Describes one order: its ID, route, fees, the two parties' IDs and link names, the assigned car,
 * creation time, and three integer codes for order type, order status and rating status. Most data
 * fields are public and also have accessors, so writes through either path reach the same field.
 * No setter checks ranges, so an unlisted code such as billStatus 7 is stored as given.
 * Serializable with a fixed version ID.
 */
package com.belnerix.app.model;

import java.io.Serializable;

public class OrderBean implements Serializable
{

    private static final long serialVersionUID = 1L;
    public String appriseObjID;
    public String billId;
    public String content;
    public String endAddress;
    public String startAddress;
    public String insureFee;
    public String jiaPartyId;
    public String totalFee;
    public String yiPartyId;
    /**
     * Defaults to 1, so an order whose type is never set reads as the first kind listed.
     */
    public int orderType = 1; // 1.互助共享 2.车找货 3.货找车

    /**
     * Starts at 0, the first listed state; these integer codes differ from the string codes
     * OrderGoodsDetailBean documents for its own billStatus, so values should not be copied
     * between the two unchanged.
     */
    public int billStatus = 0; // 订单状态 0.正在匹配 1.匹配成功 2.车上货 3.货已到达 4.货已送达 5.取消订单

    public int remarkStatus = 0; // 云货币评价状态 0.可评论 1.待对方评 3.待我评 4.已完成 5.已过期
                                 // 10.请补充相关材料

    private String carId = "";  //车ID
    /**
     * carId and carPlateNumber start as empty strings rather than null, so their getters return ""
     * until set, unlike the other String fields.
     */
    private String carPlateNumber = "";  //车牌
    
    public int getOrderType()
    {
        return orderType;
    }
    
    public void setOrderType(int orderType)
    {
        this.orderType = orderType;
    }
    /**
     * The creation time is held as text, so sorting or formatting it is up to the caller.
     */
    private String createTime;// 创建时间

    private String firstPartyLinkName;// 互助共享使用第一甲方联系人 车找货车司机 货找车货主

    private String secondPartyLinkName;// 第二甲方联系人

    public String getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    
    public String getFirstPartyLinkName()
    {
        return firstPartyLinkName;
    }
    
    public void setFirstPartyLinkName(String firstPartyLinkName)
    {
        this.firstPartyLinkName = firstPartyLinkName;
    }
    
    public String getSecondPartyLinkName()
    {
        return secondPartyLinkName;
    }
    
    public void setSecondPartyLinkName(String secondPartyLinkName)
    {
        this.secondPartyLinkName = secondPartyLinkName;
    }
    
    /**
     * Static accessor returning the fixed serialization version, 1.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    
    public int getRemarkStatus()
    {
        return remarkStatus;
    }
    
    public void setRemarkStatus(int remarkStatus)
    {
        this.remarkStatus = remarkStatus;
    }
    
    public String getCarId()
    {
        return carId;
    }
    
    public void setCarId(String carId)
    {
        this.carId = carId;
    }
    
    public String getCarPlateNumber()
    {
        return carPlateNumber;
    }
    
    public void setCarPlateNumber(String carPlateNumber)
    {
        this.carPlateNumber = carPlateNumber;
    }
    
    public int getBillStatus()
    {
        return billStatus;
    }
    
    public void setBillStatus(int billStatus)
    {
        this.billStatus = billStatus;
    }
    
    public String getInsureFee()
    {
        return insureFee;
    }
    
    public void setInsureFee(String insureFee)
    {
        this.insureFee = insureFee;
    }
    
    public String getStartAddress()
    {
        return startAddress;
    }
    
    public void setStartAddress(String startAddress)
    {
        this.startAddress = startAddress;
    }
    
    public String getEndAddress()
    {
        return endAddress;
    }
    
    public void setEndAddress(String endAddress)
    {
        this.endAddress = endAddress;
    }
    
    public String getBillId()
    {
        return billId;
    }
    
    public void setBillId(String billId)
    {
        this.billId = billId;
    }
    
    public String getAppriseObjID()
    {
        return appriseObjID;
    }
    
    public void setAppriseObjID(String appriseObjID)
    {
        this.appriseObjID = appriseObjID;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public String getTotalFee()
    {
        return totalFee;
    }
    
    public void setTotalFee(String totalFee)
    {
        this.totalFee = totalFee;
    }
    
    public String getJiaPartyId()
    {
        return jiaPartyId;
    }
    
    public void setJiaPartyId(String jiaPartyId)
    {
        this.jiaPartyId = jiaPartyId;
    }
    
    public String getYiPartyId()
    {
        return yiPartyId;
    }
    
    public void setYiPartyId(String yiPartyId)
    {
        this.yiPartyId = yiPartyId;
    }
}
