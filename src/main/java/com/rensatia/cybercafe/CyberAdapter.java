/*
 * Gives a CyberListener default behaviour: short toasts for a timeout, for a request starting and
 * for a server error, and an empty onFinish. onSuccess is left to subclasses. CyberClient calls
 * all of these on the main thread.
 */
package com.rensatia.cybercafe;

import android.content.Context;
import android.widget.Toast;

import java.net.URL;

public abstract class CyberAdapter implements CyberListener {
    private Context context;

    public CyberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onDisconnect(URL url) {
        Toast.makeText(context, "连接超时,请检查网络!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        Toast.makeText(context, "提交请求中...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        Toast.makeText(context, "请求服务器出错，错误代码：" + errCode + "\n错误信息:" + errMsg, Toast.LENGTH_SHORT).show();
        // The same text also goes to the log, so the error code can still be read after the toast
        // has gone.
        FLog.e("请求服务器出错，错误代码：" + errCode + "\n错误信息:" + errMsg);
    }

    @Override
    public void onFinish() {

    }
}
