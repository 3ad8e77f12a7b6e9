/*
 * Reads a whole file into memory and returns its bytes as one Base64 string with no line breaks.
 */
package com.pelratro.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64 {

	/**
	 * 文件内容编码为一行 Base64（不换行，可直接放进 JS 字符串）
	 */
	public static String encodeFromFile(String path) throws IOException {
		// A missing or unreadable file throws IOException to the caller.
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return android.util.Base64.encodeToString(out.toByteArray(),
					android.util.Base64.NO_WRAP);
		} finally {
			// The stream is closed whether the read worked or failed.
			in.close();
		}
	}
}
