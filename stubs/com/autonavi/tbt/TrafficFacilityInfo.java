// Stand-in for the AMap navi SDK's traffic facility info, a type that a listener callback names.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
