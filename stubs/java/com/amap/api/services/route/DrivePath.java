package com.amap.api.services.route;

import java.util.List;

/*
 * Stand-in for the DrivePath of AMap's search (web-services) client com.amap.api.services
 * (not served): its steps.
 */
public class DrivePath {
    private List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
