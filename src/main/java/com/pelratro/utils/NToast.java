/*
 * Shows msg as a short Toast on the given context.
 */
package com.pelratro.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {

	public static void shortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
