// Stand-in for the AMap navigation SDK's AMapNaviLocation: a position during guidance. The app only
// receives it in AMapNaviListener.onLocationChange and reads nothing from it.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
