package com.amap.api.services.route;

/*
 * Stand-in for the BusRouteResult of AMap's search (web-services) client com.amap.api.services
 * (not served): the callers only name the type in their listeners.
 */
public class BusRouteResult {
}
