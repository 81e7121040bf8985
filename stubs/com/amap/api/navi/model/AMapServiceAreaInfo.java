// Stand-in for the AMap navi SDK's AMapServiceAreaInfo, a type that listener callbacks name; nothing fills it.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
