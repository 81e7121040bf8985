// Stand-in for the AMap navi SDK's route overlay: shows the route's points as markers on the map.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap aMap;
    private AMapNaviPath path;
    private boolean trafficLine;
    private final List<Marker> markers = new ArrayList<>();

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    /**
     * Draws one plain marker per route point instead of the real overlay's route line, and ignores
     * the traffic line setting.
     */
    public void addToMap() {
        if (path == null) {
            return;
        }
        for (NaviLatLng point : path.getCoordList()) {
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(point.getLatitude(), point.getLongitude())).infoWindowEnable(false)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
