/*
 * Keeps one non-cancelable ProgressDialog per Context: show builds it on first use and reuses it
 * afterwards, and dismiss removes and closes it, so the next show builds a fresh one.
 */
package com.pelratro.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载中对话框：每个 Context 一个，模态
 */
public class LoadDialog {

	private static Map<Context, Dialog> dialogs = new WeakHashMap<Context, Dialog>();

	public static void show(Context context) {
		Dialog dialog = dialogs.get(context);
		if (dialog == null) {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中...");
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			dialogs.put(context, dialog);
		}
		// Checking isShowing makes repeated show calls harmless, so a single dismiss closes the
		// dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismiss(Context context) {
		Dialog dialog = dialogs.remove(context);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
