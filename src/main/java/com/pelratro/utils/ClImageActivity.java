/*
 * Reads the launching Intent once in onCreate and gives Glide either a URL string or a File, which
 * Glide loads into the single ImageView of the cl_image layout; nothing is reloaded later.
 */
package com.pelratro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelratro.tchhybrid.R;

import java.io.File;

/**
 * 全屏看一张图片：flag 为 "other" 时显示 imageUrl（网络地址），否则显示 imagepath（本地文件）
 */
public class ClImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_image);
        ImageView imageView = (ImageView) findViewById(R.id.cl_image);
        Intent intent = getIntent();
        // Only the exact text "other" picks the URL branch; a missing flag goes to the file
        // branch, where imagepath must be present because new File(null) throws
        // NullPointerException.
        if ("other".equals(intent.getStringExtra("flag"))) {
            Glide.with(this).load(intent.getStringExtra("imageUrl")).into(imageView);
        } else {
            Glide.with(this).load(new File(intent.getStringExtra("imagepath"))).into(imageView);
        }
    }
}
