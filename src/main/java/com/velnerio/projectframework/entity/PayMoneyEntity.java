/*
 * Mutable holder of two money amounts kept as strings, each with its own getter and setter; no
 * parsing or arithmetic happens here.
 */
package com.velnerio.projectframework.entity;

public class PayMoneyEntity {
    private String stationPreferentailMoney;//油站优惠金额
    private String realPayMoney;//实际应付金额

    public String getStationPreferentailMoney() {
        return stationPreferentailMoney;
    }

    public void setStationPreferentailMoney(String stationPreferentailMoney) {
        this.stationPreferentailMoney = stationPreferentailMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }
}
