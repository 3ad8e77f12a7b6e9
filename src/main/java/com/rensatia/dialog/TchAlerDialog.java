/*
 * Fluent wrapper over AlertDialog.Builder. builder() must be called first, because the setters and
 * show all use the builder field, which is null until then. Button listeners are View listeners,
 * and click adapts each one to the dialog's click callback.
 */
package com.rensatia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：按钮执行其监听后关闭对话框
 */
public class TchAlerDialog {
    private Context context;
    private AlertDialog.Builder builder;

    public TchAlerDialog(Context context) {
        this.context = context;
    }

    public TchAlerDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public TchAlerDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public TchAlerDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public TchAlerDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public TchAlerDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    public void show() {
        builder.show();
    }

    // AlertDialog 在按钮点击后自行关闭
    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button constant, such as BUTTON_POSITIVE, so getButton returns the
                // pressed Button and hands it to the View listener; a null listener throws here
                // when the button is clicked.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
