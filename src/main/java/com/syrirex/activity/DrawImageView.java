/*
 * Draws a translucent red outlined rectangle over the image, sized from the static height2 and
 * width2 values held in RectPhoto.
 */
package com.syrirex.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DrawImageView extends ImageView {
    Paint paint = new Paint();
    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame spans 1.5 to 6.5 eighths across and 1 to 5.9 eighths down; with height2 800
        // and width2 800 it runs from 150,100 to 650,590.
        int y = RectPhoto.height2 / 8;
        double x = RectPhoto.width2 / 8;
        RectF rect = new RectF((float) (1.5 * x), y, (float) (6.5 * x), (float) (5.9 * y));
        canvas.drawRect(rect,paint);
    }
}
