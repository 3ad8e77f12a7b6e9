/*
 * An ImageSpan that centres its drawable vertically on the text line. getSize widens the line's
 * font metrics around the image and reports its width. draw then places the image in the middle of
 * the top-to-bottom band the layout gives it. Both methods read the drawable's current bounds, so
 * those bounds must be set before layout.
 */
package com.pelratro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片 Span
 */
public class UrImageSpan extends ImageSpan {
    public UrImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }


    public UrImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    public UrImageSpan(Drawable b) {
        super(b);
    }

    /**
     * Reports rect.right as the width, which equals the image width only when the bounds start at
     * x 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight   = rect.bottom   - rect.top;

                // For example, with a drawable height of 40 and a font height of 20: bottom is 20
                // - 5 = 15 and top is -(20 + 5) = -25. The line then spans 40 pixels, with 25
                // above the baseline and 15 below it.
                int bottom = drHeight / 2 - fontHeight / 4;
                int top    = 0 - (drHeight / 2 + fontHeight / 4);

                fm.ascent  = top;
                fm.top     = top;
                fm.bottom  = bottom;
                fm.descent = bottom;
            }
            return rect.right;
        } catch (Exception e) {
            // Falls back to a width of 20 when the drawable or its bounds cannot be read.
            return 20;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable d = getDrawable();
            canvas.save();
            // Takes bounds.bottom as the height, which assumes the top of the bounds is 0.
            int drHeight = d.getBounds().bottom;
            // For example, with top 0, bottom 50 and a drawable height of 40, transY is 5, leaving
            // 5 pixels above the image and 5 below it.
            int transY   = top + (bottom - top - drHeight) / 2;
            canvas.translate(x, transY);
            d.draw(canvas);
            // Pairs with save so that the translation does not affect anything drawn on the canvas
            // afterwards.
            canvas.restore();
        } catch (Exception e) {
        }
    }
}
