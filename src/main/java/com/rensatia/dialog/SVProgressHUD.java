/*
 * Keeps at most one dialog per Context. Each show call first dismisses and forgets the previous
 * dialog, then registers and shows the new ProgressDialog or AlertDialog. dismiss closes whichever
 * dialog is registered.
 */
package com.rensatia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 进度/提示浮层：每个 Context 一个
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None
    }

    private static Map<Context, Dialog> huds = new WeakHashMap<Context, Dialog>();

    public static void showWithProgress(Context context, String status, SVProgressHUDMaskType maskType) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(status);
        show(context, dialog);
    }

    public static void showInfoWithStatus(Context context, String status) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(status).create();
        // A touch outside closes this info dialog, but its map entry stays until dismiss or the
        // next show for the same Context.
        dialog.setCanceledOnTouchOutside(true);
        show(context, dialog);
    }

    public static void dismiss(Context context) {
        Dialog dialog = huds.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static void show(Context context, Dialog dialog) {
        dismiss(context);
        huds.put(context, dialog);
        dialog.show();
    }
}
