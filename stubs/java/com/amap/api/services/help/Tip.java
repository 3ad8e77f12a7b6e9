package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/*
 * Stand-in for the Tip of AMap's search (web-services) client com.amap.api.services
 * (not served): one input tip's name, district, address and position.
 */
public class Tip {
    private String name;
    private String district;
    private String address;
    private LatLonPoint point;

    public Tip(String name, String district, String address, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.address = address;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
