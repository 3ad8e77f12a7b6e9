package com.amap.api.services.geocoder;

/*
 * Stand-in for the RegeocodeResult of AMap's search (web-services) client com.amap.api.services
 * (not served): the address found for the query.
 */
public class RegeocodeResult {
    private RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
