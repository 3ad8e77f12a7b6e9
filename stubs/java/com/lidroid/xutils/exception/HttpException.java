package com.lidroid.xutils.exception;

/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (not served here): why a
 * download failed.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
