/*
 * Mutable bag of payment parameters for a fuel-station purchase, covering station, company, fuel
 * product, gun, amounts and price, each read and written through a plain getter and setter. Every
 * value is a String except difference, which is a double, so callers parse numbers such as price
 * and balance themselves. No method validates or derives anything, and each String field stays
 * null until it is set.
 */
package com.velnerio.projectframework.entity;

public class PayParamsEntity {
    private String stationType;
    private String payTitle; //给付标题
    private String payPeas; //表枪号
    private String payCarNo; //车牌号
    private String companyId;//油站公司id
    private String rechargeType;//油品类别
    private String fuelType;
    /**
     * Free-form string; nothing here ties it to price or difference.
     */
    private String unit;//零售油品单位
    private String gunNo; //油枪号
    private String amountType;//传统的付款方式
    /**
     * A primitive double, so it reads 0.0 rather than null when it was never set.
     */
    private double difference;//升差
    private String balance;//余额
    private String stationName;//油站名称
    private String price;//单价
    private String fuelDetail;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getFuelDetail() {
        return fuelDetail;
    }

    public void setFuelDetail(String fuelDetail) {
        this.fuelDetail = fuelDetail;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public String getPayCarNo() {
        return payCarNo;
    }

    public void setPayCarNo(String payCarNo) {
        this.payCarNo = payCarNo;
    }

    public String getPayPeas() {
        return payPeas;
    }

    public void setPayPeas(String payPeas) {
        this.payPeas = payPeas;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGunNo() {
        return gunNo;
    }

    public void setGunNo(String gunNo) {
        this.gunNo = gunNo;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public double getDifference() {
        return difference;
    }

    public void setDifference(double difference) {
        this.difference = difference;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    /**
     * Declared after the other fields and below its own accessors; field order has no effect on
     * behavior.
     */
    private String discountType;//付款方式

    /**
     * Kept as a string like the other amounts; for example, a price of "7.50" must be parsed by
     * the caller before it is used in arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
