package com.amap.api.services.core;

/*
 * Stand-in for the LatLonPoint of AMap's search (web-services) client com.amap.api.services,
 * which is not served here: a latitude/longitude pair.
 */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
