/*
 * Holds one suggested place with its coordinates, name and address line. It is Serializable so
 * SearchLocationActivity can put it into a result Intent as an extra.
 */
package com.pelratro.pazzmap;

import java.io.Serializable;

/**
 * 搜索提示得到的一个地点：名称、地址和经纬度
 */
public class LocationBean implements Serializable {
    /**
     * Longitude comes first in the constructor, the opposite of the LatLng order.
     */
    private double lon;
    private double lat;
    private String title;
    private String content;

    public LocationBean(double lon, double lat, String title, String content) {
        this.lon = lon;
        this.lat = lat;
        this.title = title;
        this.content = content;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
