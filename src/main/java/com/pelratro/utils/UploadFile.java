/*
 * Reads a whole file into memory, Base64-encodes it and posts it as one form field with an
 * asynchronous HTTP client. readFileSdcard supplies the bytes. transferByteTxt rejects a null or
 * empty result with a toast before any request is built, and it reports encoding or request
 * failures with the same toast.
 */
package com.pelratro.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 上传文件的工具类
 * 
 */
public class UploadFile {

	/**
	 * Returns as soon as the request is queued, and the POST completes later through the handler.
	 * Only a failure gives the user any feedback.
	 */
	public static void transferByteTxt(final Context context, String filePath,
			String url) {
		byte[] file = readFileSdcard(filePath);
		if (file == null || file.length == 0) {
			Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// Base64.DEFAULT breaks the output into lines, and the whole file travels as text in
			// the formFile field.
			String base64String = Base64.encodeToString(file,
					Base64.DEFAULT);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("formFile", base64String);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				protected void handleSuccessMessage(int statusCode, String responseBody) {
					super.handleSuccessMessage(statusCode, responseBody);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null if opening or reading throws. The buffer is sized from available() and filled
	 * by a single read call.
	 */
	public static byte[] readFileSdcard(String fileName) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			buffer = new byte[fis.available()];
			fis.read(buffer);
			EncodingUtils.getString(buffer, "UTF-8");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
}
