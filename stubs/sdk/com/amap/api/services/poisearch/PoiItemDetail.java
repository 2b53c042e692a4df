// Stand-in for the AMap search SDK's PoiItemDetail: the detail answer of a single place. The app only
// receives it in OnPoiSearchListener and reads nothing from it; PoiSearch never sends one.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
