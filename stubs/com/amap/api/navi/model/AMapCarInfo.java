// Stand-in for the AMap navi SDK's vehicle description; kept by the navigator, routes ignore it.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carType;
    private String vehicleSize;
    private String vehicleWidth;
    private String vehicleHeight;

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setVehicleSize(String vehicleSize) {
        this.vehicleSize = vehicleSize;
    }

    public void setVehicleWidth(String vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public void setVehicleHeight(String vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }
}
