/*
 * Holds the shared multipart upload helper for images. The _new and _plus runnables both call it,
 * each with its own extra form field.
 */
package com.pelratro.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import andr.data.adHttpBean;

/**
 * 上传图片后服务器返回的文件名
 */
public class Byb_UploadImagRunnable {
	public static String imgname = "";

	/**
	 * 文件以 multipart 提交到应用服务器，返回服务器保存后的文件名，失败返回 ""。
	 */
	static String upload(String path, String name, String key, String value) {
		// The form carries "filename" and one caller-chosen field, while the file itself goes
		// under "file".
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", name);
		params.put(key, value);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(path));
		String result = new adHttpBean().post("/androidserver/uploadimage.jsp", params, files);
		// A null response and a blank response both become "", which callers treat as failure.
		return result == null ? "" : result.trim();
	}
}
