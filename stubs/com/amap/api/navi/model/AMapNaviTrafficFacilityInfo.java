// Stand-in for the AMap navi SDK's AMapNaviTrafficFacilityInfo, a type that listener callbacks name; nothing fills it.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
