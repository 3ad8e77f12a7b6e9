/*
 * Sends JSON-encoded RequestBean objects to a server with OkHttp and turns each reply into calls
 * on a CyberListener. POST requests become either a form body or, when files are attached, a
 * multipart body. NeverCallback receives OkHttp's background-thread results, parses the body into
 * a ResponseBean, and posts every listener call through a main-looper Handler. Each path ends with
 * onFinish right after onSuccess, onError or onDisconnect. The URL and listener fields serve as
 * defaults for the shorter getDataByPost overloads.
 */
package com.rensatia.cybercafe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 请求发送=那个服务器，使用什么请求方式，返回的数据的处理办法，在哪里取出自己要的数据
 */
public class CyberClient {
    private static final MediaType MEDIA_OCTET_STREAM = MediaType.parse("application/octet-stream");
    private CyberListener defaultListener;
    private String defaultURL;
    /**
     * When true, the outgoing request JSON and the parsed response are written to the log.
     */
    private boolean isDebugMode = true;

    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public void setPrettyPrinting(boolean prettyPrinting) {
        if (prettyPrinting) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
        } else {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }

    }

    /**
     * Field initializers such as client, gson and deliver run before this body, so they are ready
     * before the URL is stored.
     */
    public CyberClient(String defaultURL) {
        this();
        this.defaultURL = defaultURL;
    }

    public void setUrl(String defaultURL) {
        this.defaultURL = defaultURL;
    }

    public void setListener(CyberListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    /**
     * Changes only the connect timeout, counted in seconds; read and write timeouts keep OkHttp's
     * defaults.
     */
    public void setTimeOut(int timeOut) {
        client.setConnectTimeout(timeOut, TimeUnit.SECONDS);
    }

    public CyberClient() {

    }

    private OkHttpClient client = new OkHttpClient();
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
    /**
     * Bound to the main looper, so every listener call it posts runs on the UI thread, even though
     * OkHttp reports results on a worker thread.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    private Context context;


    /**
     * Unlike the POST path, this does not post onStart; only the NeverCallback outcomes reach the
     * listener.
     */
    public void getDataByGet(String url, CyberListener callback) {
        //创建request
        Request request = new Request.Builder().url(url).build();
        //返回单个call对象。
        Call call = client.newCall(request);
        //请求调度
        call.enqueue(new NeverCallback(callback));
    }

    /**
     * Uses the stored URL and listener. These must be set first through the constructor, setUrl or
     * setListener.
     */
    public void getDataByPost(RequestBean requestBean) {

        if (defaultURL == null) {
            handleError("未设置默认请求URL");
        }
        if (defaultListener == null) {
            handleError("未设置默认监听");
        }
        getDataByPost(defaultURL, requestBean, defaultListener);
    }

    private void handleError(String msg) {
    }

    private void handleWarn(String msg) {
    }

    public void getDataByPost(RequestBean requestBean, CyberListener listener) {
        if (defaultURL == null) {
            handleError("未设置默认请求URL");
        }
        getDataByPost(defaultURL, requestBean, listener);
    }

    private static final String BOUNDARY = "--03sY1n9spgpaLDb7IRladdoCThsWeQ5"; // 数据分隔线

    public void getDataByPost(String url, RequestBean requestBean, final CyberListener callback) {
        //通知请求开始
        deliver.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        RequestBody body;
        Request request;
        String requestBeanJson = gson.toJson(requestBean);
        if (isDebugMode) {
            FLog.d("请求参数json为:");
            FLog.json(requestBeanJson);
        }
        // This choice sets the encoding. Without files, the raw JSON is sent as the form field
        // jsondata. With files, the JSON is escaped by tchEscape and sent as a multipart part of
        // the same name.
        if (requestBean.hasFile()) {
            //存在文件的POST
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
            String encodeJson = tchEscape(requestBeanJson);
            multipartBuilder.addPart(Headers.of(
                    "Content-Disposition",
                    "form-data;name=\"" + "jsondata" + "\""),
                    RequestBody.create(null, encodeJson));
            Map<String, String> files = requestBean.getFiles();
            if (files != null && !files.isEmpty()) {
                for (Map.Entry<String, String> item : files.entrySet()) {
                    // Entries with a null path are skipped without a log; paths whose file does
                    // not exist are logged and skipped. The request is still sent with the
                    // remaining parts.
                    if (item.getValue() != null) {
                        File file = new File(item.getValue());
                        if (file.exists()) {
                            //设置上传文件的字段名（键）和文件路径（值）,！！！记得addPart这里把每个设置文件键值对包在一个for体内，不然文件只有一个
                            multipartBuilder.addPart(
                                    Headers.of("Content-Disposition",
                                            "form-data; name=\"" + item.getKey() + "\";filename=\"" + file.getName() + "\""),
                                    RequestBody.create(MEDIA_OCTET_STREAM, file));
                        } else {
                            FLog.e(file.getName() + "文件不存在！");
                        }
                    }
                }
            }
            //完成addPart上添加参数构建请求数据
            body = multipartBuilder.build();
            request = new Request.Builder().url(url)
                    .header("Content-Type", "multipart/form-data;boundary=" + BOUNDARY)
                    .header("charset", "UTF-8")
                    //发送POST请求
                    .post(body)
                    .build();
        } else {
            body = new FormEncodingBuilder().add("jsondata", requestBeanJson).build();
            request = new Request.Builder().url(url).post(body).build();
        }

        //放入任务队列
        client.newCall(request).enqueue(new NeverCallback(callback));
    }

    /**
     * Turns OkHttp's outcome into exactly one result call followed by onFinish, each posted to the
     * main thread.
     */
    private class NeverCallback implements Callback {

        private CyberListener listener;

        public NeverCallback(CyberListener cyberListener) {
            this.listener = cyberListener;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            //连接失败
            final URL url = request.url();
            FLog.e("发送请求失败，地址为：" + url.toString());
            FLog.e("发送请求失败，端口为：" + url.getPort());
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnect(url);
                    listener.onFinish();
                }
            });
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            final int responseCode = response.code();
            // The body can be read only once, so its text is kept and reused for parsing, logging
            // and error reports.
            String content = response.body().string();

            // 去掉开头的换行符
            while (content.startsWith("\r") || content.startsWith("\r") || content.startsWith("\n"))
                content = content.substring(1);
            // Any code other than 200 skips parsing; the listener gets onError with that HTTP code
            // and the body text.
            if (responseCode == 200) {
                //请求成功
                try {
                    final ResponseBean responseBean = gson.fromJson(content, ResponseBean.class);
                    // When Gson yields null, the error code -88 tells this case apart from a body
                    // that cannot be parsed.
                    if (responseBean == null) {
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-88, "返回内容为空！");
                                listener.onFinish();
                            }
                        });
                        return;
                    }
                    if (isDebugMode) {
                        FLog.d("接收内容json为:");
                        FLog.json(gson.toJson(responseBean));
                    }


                    int cod = 0;
                    // onSuccess fires only when the first sta entry is non-null; otherwise the
                    // response ends in onError(-99) like one that cannot be parsed.
                    if (responseBean.getSta().get(0) != null) {
                        // The server's cod arrives as a string. A non-numeric value, an empty sta
                        // list or a null sta list all throw here and are handled by the catch
                        // below.
                        cod = Integer.valueOf(responseBean.getSta().get(0).getCod());
                        final List<Map<String, String>> datas = responseBean.getDatas();
                        final List<Map<String, String>> ext = responseBean.getExt();
                        final int finalCod = cod;
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(finalCod, datas, ext, responseBean);
                                listener.onFinish();
                            }
                        });
                    } else {
                        final String finalContent = content;
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-99, finalContent);
                                listener.onFinish();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from parsing or reading the status ends in onError(-99) with
                    // the raw body, so the listener still receives onFinish.
                    FLog.e("无法将返回解析为GSON对象");
                    FLog.e(content);
                    final String finalContent = content;
                    deliver.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(-99, finalContent);
                            listener.onFinish();
                        }
                    });
                    e.printStackTrace();
                }

            } else {
                //服务器接收失败
                FLog.e("服务器接收请求失败，错误代码：" + response.code());
                // The body is copied into a final local so the anonymous Runnable can capture it.
                final String finalContent1 = content;
                deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(responseCode, finalContent1);
                        listener.onFinish();
                    }
                });

            }
        }

    }


    /**
     * Escapes a string character by character. Letters and digits, as judged by Character, are
     * kept. Other characters below 256 become '%' plus two hex digits, for example '{' becomes %7b
     * and a newline becomes %0a. Anything higher becomes "$u" plus its hex value, for example
     * U+4E2D becomes $u4e2d.
     */
    private static String tchEscape(String src) {
        int i;
        char j;
        StringBuffer tmp = new StringBuffer();
        // Six characters per input character is the longest output, "$u" plus four hex digits, so
        // the buffer never has to grow.
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                // Pads single hex digits to two, so every '%' escape has a fixed width.
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("$u");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }
}
