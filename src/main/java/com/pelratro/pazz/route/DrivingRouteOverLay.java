/*
 * Draws a DrivePath on an AMap and records every polyline and marker it adds, so removeFromMap can
 * take off just these items. Create the overlay, apply the setters, then call addToMap; setter
 * changes made after drawing don't change items that are already on the map. Calling removeFromMap
 * empties the records, so a second call does nothing.
 */
package com.pelratro.pazz.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.pelratro.tchhybrid.R;
import com.pelratro.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把路线各段画成折线，加上起点、终点（和途经点）标记；removeFromMap 只移除本图层画的东西
 */
public class DrivingRouteOverLay {
    /**
     * Opaque green used for every route segment.
     */
    private static final int ROUTE_COLOR = Color.argb(255, 0, 153, 0);

    private AMap mAMap;
    private DrivePath drivePath;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private List<LatLonPoint> throughPointList;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    /**
     * The default width; DriveRouteActivityForRW lowers it to 7.
     */
    private float routeWidth = 18f;

    /**
     * Handles to the drawn items, filled by addToMap and emptied by removeFromMap.
     */
    private List<Polyline> polylines = new ArrayList<Polyline>();
    private List<Marker> markers = new ArrayList<Marker>();

    public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.mAMap = amap;
        this.drivePath = path;
        this.startPoint = start;
        this.endPoint = end;
        this.throughPointList = throughPointList;
    }

    /**
     * 是否在各段路的起点画节点标记
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * 是否按路况给线路分段着色；路线各段不带路况信息时，线路始终是一种颜色
     */
    public void setIsColorfulline(boolean colorful) {
        isColorfulline = colorful;
    }

    public void setRouteWidth(float width) {
        routeWidth = width;
    }

    public void addToMap() {
        List<DriveStep> steps = drivePath.getSteps();
        // Each step becomes its own polyline, so a path of n steps adds n lines.
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (LatLonPoint p : steps.get(i).getPolyline()) {
                points.add(AMapUtil.convertToLatLng(p));
            }
            polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(ROUTE_COLOR).width(routeWidth)));
            // Step 0 is skipped because its first point already carries the start marker, and an
            // empty step has no point to mark.
            if (nodeIconVisible && i > 0 && !points.isEmpty()) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
        }
        // Start and end markers are drawn after the lines, so they appear on top of them.
        markers.add(mAMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(startPoint))
                .title("起点").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(endPoint))
                .title("终点").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))));
        // A null through list adds no through-point markers; an empty one adds none either.
        if (throughPointList != null) {
            for (LatLonPoint p : throughPointList) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(p))
                        .title("途经点").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_jg))));
            }
        }
    }

    public void removeFromMap() {
        for (Polyline line : polylines) {
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the lists after removal stops a later call from removing the same items twice.
        polylines.clear();
        markers.clear();
    }
}
