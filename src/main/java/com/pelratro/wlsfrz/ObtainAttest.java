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

    private static Map<String, String> map2;
    private static String signature = "";
    private static Context conx;
    private static OnCallBack obtainAttest2;

    public static void openSfrz(Context conx, Map<String, String> map2, OnCallBack obtainAttest2) {
        ObtainAttest.conx = conx;
        ObtainAttest.map2 = map2;
        ObtainAttest.obtainAttest2 = obtainAttest2;
        registerBroadcastReceiver();
        init();
    }

    public static void closeSfrz() {
        try {
            conx.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    public static void init() {
        try {
            signature = MapParam.sortMapParam(map2);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.pelratro.identifyauth", "com.pelratro.identifyauth.SfrzLoading"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("reqMode", map2.get("reqMode"));
            intent.putExtra("returnRx", map2.get("returnRx"));
            intent.putExtra("returnDn", map2.get("returnDn"));
            intent.putExtra("dealDate", map2.get("dealDate"));
            intent.putExtra("venderName", map2.get("venderName"));
            intent.putExtra("businessType", map2.get("businessType"));
            intent.putExtra("vendorIp", map2.get("vendorIp"));
            intent.putExtra("signMethod", map2.get("signMethod"));
            intent.putExtra("returnUrl", map2.get("returnUrl"));//返回
            intent.putExtra("erroUrl", map2.get("erroUrl"));//错误信息
            intent.putExtra("fwbh", map2.get("fwbh"));
            intent.putExtra("pid", map2.get("pid"));
            intent.putExtra("name", map2.get("name"));
            intent.putExtra("startTime", map2.get("startTime"));
            intent.putExtra("stopTime", map2.get("stopTime"));
            intent.putExtra("kongjian", map2.get("kongjian"));
            intent.putExtra("signature", signature);
            conx.startActivity(intent);
        } catch (Exception e) {
            if (obtainAttest2 != null) {
                obtainAttest2.onFail("未安装身份认证组件");
            }
        }
    }

    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("cn.pelratro.action.broadcast.sfrzdn")) {
                    String result = intent.getStringExtra("Result");
                    if (obtainAttest2 != null && !"".equals(result)) {
                        Map<String, Object> map = JSonUtil.getData(result);
                        ResultBean resultBean = new ResultBean();
                        resultBean.setCode(noNull(map.get("code")));
                        resultBean.setDndata(noNull(map.get("dndata")));
                        resultBean.setRxdata(noNull(map.get("rxdata")));
                        resultBean.setMsg(noNull(map.get("msg")));
                        resultBean.setErrmsg(noNull(map.get("errmsg")));
                        resultBean.setName(noNull(map.get("name")));
                        resultBean.setPid(noNull(map.get("pid")));
                        resultBean.setStartTime(noNull(map.get("startTime")));
                        resultBean.setStopTime(noNull(map.get("stopTime")));
                        obtainAttest2.onResult(resultBean);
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

    public static String noNull(Object obj) {
        if (obj != null && !obj.equals("null")) {
            return obj.toString();
        } else {
            return "";
        }
    }
}
