package com.lidroid.xutils.http;

/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (not served here): what a finished
 * request hands back, in result (for a download: the saved file).
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
