package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

/*
 * Part of the stand-in for AMap's search (web-services) client com.amap.api.services (not served;
 * the real client needs AMap's servers). Not in that library's API: the small place list the
 * stand-in's reverse geocoder and input tips answer from, the distance in metres (haversine) and
 * the main-looper hand-off every asynchronous answer goes through.
 */
public final class StubPlaces {

    /** One place: name, district, street address and position. */
    public static final class Place {
        public final String name;
        public final String district;
        public final String address;
        public final LatLonPoint point;

        Place(String name, String district, String address, double lat, double lon) {
            this.name = name;
            this.district = district;
            this.address = address;
            this.point = new LatLonPoint(lat, lon);
        }
    }

    public static final Place[] PLACES = {
            new Place("漳州市人民政府", "福建省漳州市芗城区", "胜利西路", 24.51290, 117.64740),
            new Place("中山公园", "福建省漳州市芗城区", "新华东路", 24.51210, 117.65390),
            new Place("漳州古城", "福建省漳州市芗城区", "香港路", 24.50960, 117.65330),
            new Place("漳州市医院", "福建省漳州市芗城区", "胜利东路", 24.51760, 117.65610),
            new Place("江滨公园", "福建省漳州市芗城区", "北京路", 24.50350, 117.64990),
            new Place("漳州火车站", "福建省漳州市龙文区", "站前大道", 24.55210, 117.67180),
            new Place("碧湖生态园", "福建省漳州市龙文区", "水仙大街", 24.50560, 117.68810),
            new Place("漳州市博物馆", "福建省漳州市龙文区", "碧湖路", 24.50480, 117.68070),
    };

    private static final double EARTH_RADIUS = 6371000.0;

    private StubPlaces() {
    }

    /** Great-circle distance between two points, in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /** Runs the answer on the main looper, as the client's listeners expect. */
    public static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
