package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/*
 * Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (not served here):
 * HttpUtils calls these on the main thread.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** total: the length the server announced (-1 when it announced none); current: bytes so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
