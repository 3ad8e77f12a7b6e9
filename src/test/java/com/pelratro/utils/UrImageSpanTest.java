/*
 * Checks UrImageSpan with a 30 by 40 ColorDrawable: getSize returns the drawable width and
 * rewrites the font metrics, and draw shifts the canvas to place the image in the line.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrImageSpanTest {

	@Test
	public void sizeCentresTheImageOnTheText() {
		ColorDrawable d = new ColorDrawable(0xffff0000);
		d.setBounds(0, 0, 30, 40);
		UrImageSpan span = new UrImageSpan(d);
		Paint p = new Paint();
		p.setTextSize(20);
		Paint.FontMetricsInt pm = p.getFontMetricsInt();
		int font = pm.bottom - pm.top;
		Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
		// The width is the drawable's 30. With text size 20 and font equal to the paint's line
		// height, the metrics become ascent -(20 + font/4) and descent 20 - font/4, a span of 40,
		// the image height, moved up by font/4.
		assertEquals(30, span.getSize(p, "a b", 1, 2, fm));
		assertEquals(-(20 + font / 4), fm.ascent);
		assertEquals(fm.ascent, fm.top);
		assertEquals(20 - font / 4, fm.descent);
		assertEquals(fm.descent, fm.bottom);
		// 无fm时只给宽度；量不出时回退为20
		assertEquals(30, span.getSize(p, "a b", 1, 2, null));
		assertEquals(20, span.getSize(null, "a b", 1, 2, fm));
	}

	@Test
	public void drawTranslatesToTheLinesMiddle() {
		final List<String> calls = new ArrayList<String>();
		ColorDrawable d = new ColorDrawable(0xff00ff00) {
			@Override
			public void draw(Canvas c) {
				calls.add("draw");
			}
		};
		d.setBounds(0, 0, 30, 40);
		// This canvas only records save, translate and restore, so the call order can be compared.
		Canvas c = new Canvas() {
			@Override
			public int save() {
				calls.add("save");
				return 1;
			}

			@Override
			public void translate(float dx, float dy) {
				calls.add("translate " + dx + "," + dy);
			}

			@Override
			public void restore() {
				calls.add("restore");
			}
		};
		new UrImageSpan(d).draw(c, "a b", 1, 2, 5f, 100, 150, 160, new Paint());
		// From top 100, bottom 160 and drawable height 40, y is (100 + 160)/2 - 40/2 = 110; x is
		// the given 5.
		assertEquals(List.of("save", "translate 5.0,110.0", "draw", "restore"), calls);
	}
}
