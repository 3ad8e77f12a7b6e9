/*
 * Launches an external identity-authentication activity and passes its reply to the caller's
 * OnCallBack. openSfrz stores the context, parameters and callback in static fields, registers a
 * receiver for the reply broadcast, and then calls init. init derives a signature from the
 * parameters through MapParam, copies chosen entries into an Intent and starts the other app's
 * activity. The receiver parses the broadcast's JSON Result into a ResultBean for onResult, and
 * closeSfrz unregisters it. Because all state is static, a second openSfrz replaces the callback
 * used for any pending reply.
 */
package com.pelratro.wlsfrz;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;

/**
 * 描述：身份认证组件调取入口类
 */
public class ObtainAttest {

    private static Map<String, String> params;
    private static String signature = "";
    private static Context conx;
    private static OnCallBack callBack;

    /**
     * The receiver is registered before init starts the activity, so a reply cannot arrive before
     * anyone is listening. init relies on conx and params already being set here.
     */
    public static void openSfrz(Context conx, Map<String, String> params, OnCallBack callBack) {
        ObtainAttest.conx = conx;
        ObtainAttest.params = params;
        ObtainAttest.callBack = callBack;
        registerBroadcastReceiver();
        init();
    }

    /**
     * Any exception is ignored, such as Android's IllegalArgumentException for an unregistered
     * receiver or a null conx before openSfrz, so repeated calls have no visible effect.
     */
    public static void closeSfrz() {
        try {
            conx.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    public static void init() {
        try {
            signature = MapParam.sortMapParam(params);
            Intent intent = new Intent();
            // Targets an explicit component in another package. If that package is absent,
            // startActivity throws ActivityNotFoundException.
            intent.setComponent(new ComponentName("com.pelratro.identifyauth", "com.pelratro.identifyauth.SfrzLoading"));
            // Needed because conx may not be an Activity, and starting an activity from a
            // non-Activity context without a new task throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each extra copies one params entry under the same key; a missing key yields a null
            // extra rather than an error.
            intent.putExtra("reqMode", params.get("reqMode"));
            intent.putExtra("returnRx", params.get("returnRx"));
            intent.putExtra("returnDn", params.get("returnDn"));
            intent.putExtra("dealDate", params.get("dealDate"));
            intent.putExtra("venderName", params.get("venderName"));
            intent.putExtra("businessType", params.get("businessType"));
            intent.putExtra("vendorIp", params.get("vendorIp"));
            intent.putExtra("signMethod", params.get("signMethod"));
            intent.putExtra("returnUrl", params.get("returnUrl"));//返回
            intent.putExtra("erroUrl", params.get("erroUrl"));//错误信息
            intent.putExtra("fwbh", params.get("fwbh"));
            intent.putExtra("pid", params.get("pid"));
            intent.putExtra("name", params.get("name"));
            intent.putExtra("startTime", params.get("startTime"));
            intent.putExtra("stopTime", params.get("stopTime"));
            intent.putExtra("kongjian", params.get("kongjian"));
            // The signature is derived from the whole params map, not only from the keys forwarded
            // above.
            intent.putExtra("signature", signature);
            conx.startActivity(intent);
        } catch (Exception e) {
            // Every exception in the block, not only a missing component, is reported with the
            // same not-installed message, and only when a callback was given.
            if (callBack != null) {
                callBack.onFail("未安装身份认证组件");
            }
        }
    }

    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure in parsing or in the callback is swallowed, so a malformed reply
            // triggers neither onResult nor onFail.
            try {
                String action = intent.getAction();
                if (action.equals("cn.pelratro.action.broadcast.sfrzdn")) {
                    String result = intent.getStringExtra("Result");
                    // An empty Result is dropped silently, as is any reply that arrives while no
                    // callback is set.
                    if (callBack != null && !"".equals(result)) {
                        Map<String, Object> map = JSonUtil.getData(result);
                        ResultBean resultBean = new ResultBean();
                        // noNull turns absent keys and values equal to the string "null" into
                        // empty strings, so every ResultBean field set here is non-null.
                        resultBean.setCode(noNull(map.get("code")));
                        resultBean.setDndata(noNull(map.get("dndata")));
                        resultBean.setRxdata(noNull(map.get("rxdata")));
                        resultBean.setMsg(noNull(map.get("msg")));
                        resultBean.setErrmsg(noNull(map.get("errmsg")));
                        resultBean.setName(noNull(map.get("name")));
                        resultBean.setPid(noNull(map.get("pid")));
                        resultBean.setStartTime(noNull(map.get("startTime")));
                        resultBean.setStopTime(noNull(map.get("stopTime")));
                        callBack.onResult(resultBean);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    public static void registerBroadcastReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.pelratro.action.broadcast.sfrzdn");
            conx.registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Example: null gives "", the String "null" gives "", and the Integer 0 gives "0".
     */
    public static String noNull(Object obj) {
        if (obj != null && !obj.equals("null")) {
            return obj.toString();
        } else {
            return "";
        }
    }
}
