/*
 * Receives either a parsed authentication result or a failure message.
 */
package com.pelratro.wlsfrz;

/**
 * 描述：接口回调类
 */
public interface OnCallBack {

	public void onResult(ResultBean resultBean);

	public void onFail(String errmsg);
}
