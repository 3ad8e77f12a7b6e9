package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/*
 * Stand-in for the image loader of xUtils (com.lidroid.xutils.BitmapUtils, not served here):
 * display hands the path or address on to Glide.
 */
public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).into(container);
    }
}
