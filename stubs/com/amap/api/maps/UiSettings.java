// Stand-in for the AMap map SDK's UI settings: kept, the plain map view draws no controls.
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;
    private int zoomPosition;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }
}
