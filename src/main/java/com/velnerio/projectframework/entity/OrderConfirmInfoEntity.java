/*
 * Data shown before an order is confirmed: the station, the account's balances, fuel prices, the
 * user's cars and the gun numbers. Each part is a nested bean with getters only, so the whole tree
 * is filled by reflection from the reply. Every number is kept as a string, prices, balances and
 * coordinates alike, so callers parse it before doing any arithmetic.
 */
package com.velnerio.projectframework.entity;

import java.util.List;

/**
 * 订单确认信息：站点、账户余额、燃料价格、车辆和枪号
 */
public class OrderConfirmInfoEntity {
    private StationBean station;
    private AccountBean account;
    /**
     * Any of these lists stays null when the reply leaves it out.
     */
    private List<FuelListBean> fuelList;
    private List<CarListBean> carList;
    private List<GunNoListBean> gunNoList;

    public StationBean getStation() {
        return station;
    }

    public AccountBean getAccount() {
        return account;
    }

    public List<FuelListBean> getFuelList() {
        return fuelList;
    }

    public List<CarListBean> getCarList() {
        return carList;
    }

    public List<GunNoListBean> getGunNoList() {
        return gunNoList;
    }

    public static class StationBean {
        private String companyId;
        private String stationName;
        private String stationType;//1 加油站 2 加气站 3 汽修汽配
        private String discountType;
        private String describeImg;
        /**
         * Coordinates are strings here, unlike the double fields of the map station beans.
         */
        private String latitude;
        private String longitude;

        public String getCompanyId() {
            return companyId;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationType() {
            return stationType;
        }

        public String getDiscountType() {
            return discountType;
        }

        public String getDescribeImg() {
            return describeImg;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    public static class AccountBean {
        private String balance;//途悠豆
        private String oil;//本站可用的油豆/气豆

        public String getBalance() {
            return balance;
        }

        public String getOil() {
            return oil;
        }
    }

    /**
     * One fuel the station sells; listPrice and fuelPrice are two prices for the same fuel, both
     * held as strings.
     */
    public static class FuelListBean {
        private String fuelType;
        private String fuelDetail;
        private String listPrice;
        private String fuelPrice;

        public String getFuelType() {
            return fuelType;
        }

        public String getFuelDetail() {
            return fuelDetail;
        }

        public String getListPrice() {
            return listPrice;
        }

        public String getFuelPrice() {
            return fuelPrice;
        }
    }

    /**
     * One of the user's cars, reduced to its plate number.
     */
    public static class CarListBean {
        private String carNo;

        public String getCarNo() {
            return carNo;
        }
    }

    /**
     * One gun number option, held in value.
     */
    public static class GunNoListBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
