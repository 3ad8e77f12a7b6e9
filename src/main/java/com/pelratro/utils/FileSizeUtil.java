/*
 * Recursively sums file lengths under a path, then divides by 1024^(type-1); for example 3145728
 * bytes with type 3 gives 3.0.
 */
package com.pelratro.utils;

import java.io.File;

public class FileSizeUtil {

	/**
	 * 文件或文件夹（其中所有文件）的大小；type 为单位：1 B，2 KB，3 MB，4 GB
	 */
	public static double getFileOrFilesSize(String path, int type) {
		return size(new File(path)) / Math.pow(1024, type - 1);
	}

	private static long size(File file) {
		File[] files = file.listFiles();
		// Null comes back for a plain file or a path that can't be listed, so that entry counts
		// its own length.
		if (files == null) {
			return file.length();
		}
		long total = 0;
		for (File f : files) {
			total += size(f);
		}
		return total;
	}
}
