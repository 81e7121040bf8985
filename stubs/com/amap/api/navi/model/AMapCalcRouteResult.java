// Stand-in for the AMap navi SDK's AMapCalcRouteResult, the route result that the calculate callbacks carry.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
