// Stand-in for the AMap navi SDK's AMapModelCross, a type that listener callbacks name; nothing fills it.
package com.amap.api.navi.model;

public class AMapModelCross {
}
