/*
 * Plain holder of one transfer record, made only of strings, so it serialises as-is when passed
 * between screens.
 */
package com.velnerio.projectframework.engin.bean;

import java.io.Serializable;

/**
 * 转账记录（列表项与详情页之间以 Serializable 传递）
 */
public class BeanTransferRecord implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * removing fields therefore makes records serialised by an older build unreadable.
     */
    private String description;
    private String avatar;
    private String name;
    /**
     * Money is text, so the server's formatting, such as "12.50", is kept exactly and no rounding
     * happens here.
     */
    private String money;
    private String orderNum;
    private String time;
    private String amountType;
    private String result;
    private String paymentMethod;
    private String phoneNum;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
