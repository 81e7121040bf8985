/*
 * One transfer record: direction, the other party's name, mobile and avatar, the time, and the
 * amount with its type. Every field is a string, the codes and the amount included, so the codes
 * in the class comment are strings such as "1", not numbers.
 */
package com.velnerio.projectframework.entity;

/**
 * 转账记录项：flowType 1 转入 / 2 转出；amountType 1 气豆 / 2 油豆 / 3 途悠豆
 */
public class TransferRecordItemEntity {
    private String flowType;
    private String toName;
    private String toMobile;
    private String toThumbnail;
    private String payTime;
    private String amountType;
    private String amount;

    public String getFlowType() {
        return flowType;
    }

    public String getToName() {
        return toName;
    }

    public String getToMobile() {
        return toMobile;
    }

    public String getToThumbnail() {
        return toThumbnail;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getAmountType() {
        return amountType;
    }

    public String getAmount() {
        return amount;
    }
}
