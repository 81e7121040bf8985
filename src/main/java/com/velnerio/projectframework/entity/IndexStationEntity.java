/*
 * A station marker for the home map: an id, a name and a coordinate pair held as doubles. A
 * coordinate missing from the reply stays 0.0 rather than null, and toString prints all four
 * fields for logging.
 */
package com.velnerio.projectframework.entity;

/**
 * 首页地图上的站点
 */
public class IndexStationEntity {
    private String id;
    private String stationName;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public String getStationName() {
        return stationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "IndexStationEntity{" +
                "id='" + id + '\'' +
                ", stationName='" + stationName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
