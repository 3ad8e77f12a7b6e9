/*
 * Callback interface for request lifecycle events; onSuccess delivers a code, the data rows and
 * the ext rows as string maps, plus the response bean.
 */
package com.rensatia.cybercafe;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * CyberClient 的回调（在主线程调用）
 */
public interface CyberListener {

    void onStart();

    void onDisconnect(URL url);

    void onError(int errCode, String errMsg);

    void onFinish();

    void onSuccess(int cod, List<Map<String, String>> datas, List<Map<String, String>> ext, ResponseBean responseBean);
}
