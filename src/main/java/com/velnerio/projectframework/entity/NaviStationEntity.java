/*
 * A station along a navigation route, with an id, a name, a phone number, an address and
 * coordinates. Unlike IndexStationEntity it carries contact details. The coordinates are doubles,
 * so a missing value reads as 0.0, not null. Fields only have getters, so they are filled by
 * reflection.
 */
package com.velnerio.projectframework.entity;

/**
 * 路线沿途的站点
 */
public class NaviStationEntity {
    private String id;
    private String stationName;
    private String telphone;
    private String address;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "NaviStationEntity{" +
                "id='" + id + '\'' +
                ", stationName='" + stationName + '\'' +
                ", telphone='" + telphone + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
