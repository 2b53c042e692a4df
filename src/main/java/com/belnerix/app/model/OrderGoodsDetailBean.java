/*
 * Holds the detail view of one goods order as public String fields, each also wrapped by a getter
 * and setter: status codes, times, addresses, weight, volume, fees, cargo name, remark, the two
 * parties' owner IDs, link names and phones, receiver details and the assigned car. Fields are
 * declared among the accessors, but each is a plain field with no derived value, so accessor and
 * direct field access always agree. Nothing is parsed or validated; quantities such as weight and
 * price stay as text, and every field is null until set. OrderTransDetailBean extends this class
 * with three extra fields.
 */
package com.belnerix.app.model;

public class OrderGoodsDetailBean
{
    /**
     * Kept as a string code, so callers compare against "0" to "3" with equals rather than
     * numerically.
     */
    public String evaluationStatus;// 评价状态 0.不能评价 1.可以评价 2.我已评价 3.对方已评价

    public String startTime; // 发货时间

    public String startAddress;
    
    public String endAddress;
    
    public String stowageAddress;
    
    /**
     * Weight and volume are text in the units the field comments give; any arithmetic needs
     * parsing and a plan for null or non-numeric input.
     */
    public String weight;// 吨

    public String volume;// 方

    public String insureFee;

    /**
     * The price is text like the other amounts, so formatting and sums belong to callers.
     */
    public String price;// 托运费用

    public String firstPartyLinkName;

    public String firstPartyTelephone;

    public String secondPartyLinkName;

    public String secondPartyTelephone;

    public String receiverName;

    public String receiverTelephone;

    public String receiverAddress;

    public String getWeight()
    {
        return weight;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public String getInsureFee()
    {
        return insureFee;
    }

    public void setInsureFee(String insureFee)
    {
        this.insureFee = insureFee;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    /**
     * Declared among the accessors like several later fields; its position in the class has no
     * effect on behaviour.
     */
    public String remark;

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getDeliveryDate()
    {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate)
    {
        this.deliveryDate = deliveryDate;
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

    public String getBillStatus()
    {
        return billStatus;
    }

    public void setBillStatus(String billStatus)
    {
        this.billStatus = billStatus;
    }

    /**
     * A String code, unlike OrderBean's int billStatus, and its listed meanings differ from
     * OrderBean's from 1 upward, so a status cannot be passed between the two classes without
     * mapping.
     */
    public String billStatus; // 订单状态 0.正在匹配 1.已接单 2.配车中 3.车上货 4.货已到达 5.货已送达

    public String getEvaluationStatus()
    {
        return evaluationStatus;
    }

    public void setEvaluationStatus(String evaluationStatus)
    {
        this.evaluationStatus = evaluationStatus;
    }

    public String billId;

    public String cargoName;

    public String getBillId()
    {
        return billId;
    }

    public void setBillId(String billId)
    {
        this.billId = billId;
    }

    public String getCargoName()
    {
        return cargoName;
    }

    public void setCargoName(String cargoName)
    {
        this.cargoName = cargoName;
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

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String deliveryDate; // 送达日期

    public String createTime;// 创建日期

    /**
     * Which party is the car owner depends on the order type, per these comments, so code reading
     * an owner ID needs the type to choose firstOwnerPartyId or secondOwnerPartyId; this class
     * holds no type field.
     */
    public String firstOwnerPartyId;// 互助共享 和 车找货 第一甲方为车主

    public String secondOwnerPartyId;// 互助共享 和货找车 第二甲方为车主

    /**
     * carId and carPlateNumber here start as null, unlike OrderBean's empty-string defaults.
     */
    public String carId;

    public String carPlateNumber;

    public String getFirstPartyLinkName()
    {
        return firstPartyLinkName;
    }

    public void setFirstPartyLinkName(String firstPartyLinkName)
    {
        this.firstPartyLinkName = firstPartyLinkName;
    }

    public String getFirstOwnerPartyId()
    {
        return firstOwnerPartyId;
    }

    public void setFirstOwnerPartyId(String firstOwnerPartyId)
    {
        this.firstOwnerPartyId = firstOwnerPartyId;
    }

    public String getStowageAddress()
    {
        return stowageAddress;
    }

    public void setStowageAddress(String stowageAddress)
    {
        this.stowageAddress = stowageAddress;
    }

    public String getFirstPartyTelephone()
    {
        return firstPartyTelephone;
    }

    public void setFirstPartyTelephone(String firstPartyTelephone)
    {
        this.firstPartyTelephone = firstPartyTelephone;
    }

    public String getSecondOwnerPartyId()
    {
        return secondOwnerPartyId;
    }

    public void setSecondOwnerPartyId(String secondOwnerPartyId)
    {
        this.secondOwnerPartyId = secondOwnerPartyId;
    }

    public String getSecondPartyTelephone()
    {
        return secondPartyTelephone;
    }

    public void setSecondPartyTelephone(String secondPartyTelephone)
    {
        this.secondPartyTelephone = secondPartyTelephone;
    }

    public String getSecondPartyLinkName()
    {
        return secondPartyLinkName;
    }

    public void setSecondPartyLinkName(String secondPartyLinkName)
    {
        this.secondPartyLinkName = secondPartyLinkName;
    }

    public String getReceiverTelephone()
    {
        return receiverTelephone;
    }

    public void setReceiverTelephone(String receiverTelephone)
    {
        this.receiverTelephone = receiverTelephone;
    }

    public String getReceiverName()
    {
        return receiverName;
    }

    public void setReceiverName(String receiverName)
    {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress()
    {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress)
    {
        this.receiverAddress = receiverAddress;
    }
}
