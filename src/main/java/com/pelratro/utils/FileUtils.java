/*
 * Writes a Bitmap as quality-100 JPEG into the app's private files directory and returns the
 * absolute path, or null if any exception occurs.
 */
package com.pelratro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	/**
	 * 位图存为应用 files 目录下的 JPEG，返回路径；失败返回 null
	 */
	public static String saveBitMapToFile(Context context, String name,
			Bitmap bitmap, boolean overwrite) {
		File file = new File(context.getFilesDir(), name);
		// Without overwrite, an existing file of that name is returned unchanged even if it holds
		// a different image.
		if (file.exists() && !overwrite) {
			return file.getAbsolutePath();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// Runs even when compress throws; an exception from either call ends in the catch
				// and yields null.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
