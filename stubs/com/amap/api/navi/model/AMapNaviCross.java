// Stand-in for the AMap navi SDK's AMapNaviCross, a type that listener callbacks name; nothing fills it.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
