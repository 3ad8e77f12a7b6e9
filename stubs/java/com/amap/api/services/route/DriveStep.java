package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/*
 * Stand-in for the DriveStep of AMap's search (web-services) client com.amap.api.services
 * (not served): the step's line and its length in metres.
 */
public class DriveStep {
    private List<LatLonPoint> polyline;
    private float distance;

    public DriveStep(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}
