/*
 * Converts a search-service LatLonPoint into the map's LatLng.
 */
package com.pelratro.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

	/**
	 * 搜索服务的坐标点转为地图的 LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// Both classes hold the same two values; LatLng takes latitude first.
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
