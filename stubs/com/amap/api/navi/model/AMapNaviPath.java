// Stand-in for the AMap navi SDK's route: the given points joined by straight lines. Its length is
// the great-circle distance along them, its time that length at 50 km/h, and it has no tolls.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double SPEED_M_PER_S = 50 / 3.6;

    private final List<NaviLatLng> coordList;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public int getAllLength() {
        double metres = 0;
        for (int i = 1; i < coordList.size(); i++) {
            NaviLatLng a = coordList.get(i - 1);
            NaviLatLng b = coordList.get(i);
            double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
            double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                    * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            metres += 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
        }
        return (int) Math.round(metres);
    }

    public int getAllTime() {
        return (int) Math.round(getAllLength() / SPEED_M_PER_S);
    }

    public int getTollCost() {
        return 0;
    }
}
