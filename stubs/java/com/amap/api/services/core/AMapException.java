package com.amap.api.services.core;

/*
 * Stand-in for the AMapException of AMap's search (web-services) client com.amap.api.services,
 * which is not served here: an exception carrying an error text, and the success code the
 * client's listeners report, and the code it reports for a query missing a needed parameter.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
