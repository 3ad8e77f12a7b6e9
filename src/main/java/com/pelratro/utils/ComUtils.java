/*
 * Hands an APK at a file path to the system package installer through an ACTION_VIEW intent with
 * the package-archive MIME type.
 */
package com.pelratro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ComUtils {

	/**
	 * 交给系统安装程序安装 apk
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context such as an Application start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
