package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

/*
 * Stand-in for the GeocodeSearch of AMap's search (web-services) client com.amap.api.services
 * (not served; the real one asks AMap's servers). A reverse geocode answers on the main looper
 * with code 1000: the formatted address of the nearest place of StubPlaces within the query's
 * radius, or the coordinates as text when none lies within it.
 */
public class GeocodeSearch {
    public static final String AMAP = "amap";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                LatLonPoint p = query.getPoint();
                StubPlaces.Place nearest = null;
                float best = query.getRadius();
                for (StubPlaces.Place place : StubPlaces.PLACES) {
                    float d = StubPlaces.distance(p, place.point);
                    if (d <= best) {
                        best = d;
                        nearest = place;
                    }
                }
                RegeocodeAddress address = new RegeocodeAddress();
                address.setFormatAddress(nearest != null ? nearest.district + nearest.address + nearest.name
                        : p.getLatitude() + "," + p.getLongitude());
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
