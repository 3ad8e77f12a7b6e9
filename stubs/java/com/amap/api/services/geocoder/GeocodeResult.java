package com.amap.api.services.geocoder;

/*
 * Stand-in for the GeocodeResult of AMap's search (web-services) client com.amap.api.services
 * (not served): the callers only name the type (forward geocoding is not used).
 */
public class GeocodeResult {
}
