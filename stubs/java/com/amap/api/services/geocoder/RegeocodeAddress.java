package com.amap.api.services.geocoder;

/*
 * Stand-in for the RegeocodeAddress of AMap's search (web-services) client com.amap.api.services
 * (not served): the formatted address only.
 */
public class RegeocodeAddress {
    private String formatAddress;

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }
}
