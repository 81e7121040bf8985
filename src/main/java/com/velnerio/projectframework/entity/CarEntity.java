/*
 * A car bound to a user: its id, its owner's user id and its plate number. Each field has a
 * setter, but only id and carNo can be read back.
 */
package com.velnerio.projectframework.entity;

/**
 * 绑定的车辆
 */
public class CarEntity {
    private String id;
    private String userId;
    private String carNo;//车牌号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
