package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/*
 * Stand-in for the RegeocodeQuery of AMap's search (web-services) client com.amap.api.services
 * (not served): a point and a radius in metres (the coordinate type is not kept).
 */
public class RegeocodeQuery {
    private LatLonPoint point;
    private float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
