/*
 * Sends params as a form-encoded POST to base plus path and parses the reply with Gson into a
 * JsonObject. Every failure returns null after printing the stack trace: a null params map, an I/O
 * error or timeout, a status other than 200, or a reply that is not a JSON object. The finally
 * block disconnects the connection on every path.
 */
package com.pelratro.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 轨迹服务的请求：地址 + 接口路径，参数以表单提交，返回 JSON 对象；任何失败返回 null。
 */
public class HttpConnection {
	/**
	 * 轨迹服务的地址（以 / 结尾），运行和测试时指向本机的替身
	 */
	public static String base = "http://www.server.example/v1/track/";

	/**
	 * @param params 值可为 String 或 Integer（按 String.valueOf 提交）
	 */
	public static JsonObject getString(String path, HashMap params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values pass through String.valueOf and UTF-8 URL encoding; for example
				// {"n": 3, "s": "a b"} becomes n=3&s=a+b, with pairs in HashMap iteration order.
				body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(base + path).openConnection();
			// Connect and read each allow 10 seconds; exceeding either throws and the method
			// returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			// The body has to be written and its stream closed before getResponseCode reads the
			// reply.
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
