// Stand-in for the AMap navi SDK's AMapNaviInfo, a type that listener callbacks name; nothing fills it.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
