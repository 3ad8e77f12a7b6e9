package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/*
 * Stand-in for the DriveRouteResult of AMap's search (web-services) client com.amap.api.services
 * (not served): the paths found, the start and the target.
 */
public class DriveRouteResult {
    private List<DrivePath> paths;
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    public DriveRouteResult(List<DrivePath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
