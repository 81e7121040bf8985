// Stand-in for the AMap navi SDK's navigation view listener. The app registers one but overrides
// none of its callbacks, and the plain navigation view has no controls to report.
package com.amap.api.navi;

public interface AMapNaviViewListener {
}
