// Stand-in for the AMap navi SDK's AMapLaneInfo, a type that listener callbacks name; nothing fills it.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
