package com.amap.api.services.route;

import java.util.List;

/*
 * Stand-in for the DrivePath of AMap's search (web-services) client com.amap.api.services
 * (not served): its steps and its length in metres.
 */
public class DrivePath {
    private List<DriveStep> steps;
    private float distance;

    public DrivePath(List<DriveStep> steps, float distance) {
        this.steps = steps;
        this.distance = distance;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }
}
