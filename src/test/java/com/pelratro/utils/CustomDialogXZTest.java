/*
 * Applies the same recording-handler method to CustomDialogXZ. A table of types gives the what
 * each button posts. Two clicks before idling are shown to deliver two messages. Then repeated
 * setType calls on one dialog, never shown, check labels and visibility as the type changes.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelratro.tchhybrid.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogXZTest {
	private final List<Integer> got = new ArrayList<Integer>();

	@Test
	public void typesAndClicks() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
		// {类型, 确定键的what, 取消键的what}，-1为不发消息
		int[][] t = {
			{0, -1, -1}, {2, 100, -1}, {10, 50, 51}, {20, 5, 6}, {21, 11102, -1}, {25, 15, 16},
			{30, 5, 6}, {31, 31, -1}, {32, 32, -1}, {33, 33, 34}, {35, 35, -1}, {37, 37, -1},
			{41, -1, -1}, {60, 60, -1}, {404, 405, -1}, {1001, 60, 61}, {10000, -1, -1},
		};
		// The codes match CustomDialogOk's table except for type 41, whose buttons post nothing
		// here. A value of -1 means no message.
		for (int[] r : t) {
			for (int b = 1; b <= 2; b++) {
				CustomDialogXZ d = new CustomDialogXZ(act, R.style.mystyle, R.layout.customdialogxz);
				d.setHandler(h);
				d.setType(r[0]);
				d.show();
				// Cleared after show so that only the click's message is counted.
				got.clear();
				(b == 1 ? d.getConfirmBtn() : d.getCancelBtn()).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(d.isShowing());
				assertEquals("type " + r[0] + " btn " + b, r[b] < 0 ? List.of() : List.of(r[b]), got);
			}
		}

		// 再次显示再点，前一条消息还没送达：两条都送到
		CustomDialogXZ d = new CustomDialogXZ(act, R.style.mystyle, R.layout.customdialogxz);
		d.setHandler(h);
		d.setType(10);
		got.clear();
		for (int i = 0; i < 2; i++) {
			d.show();
			// Type 10's cancel button posts 51; both clicks queue before the looper runs, and both
			// are delivered.
			d.getCancelBtn().performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(51, 51), got);

		// This dialog has no handler and is never shown; only its view state is read.
		d = new CustomDialogXZ(act, R.style.mystyle, R.layout.customdialogxz);
		d.setType(10);
		// 类型10只留取消键
		assertEquals(View.GONE, d.getConfirmBtn().getVisibility());
		assertEquals("下次再说", d.getCancelBtn().getText().toString());
		assertEquals(View.VISIBLE, d.getCancelBtn().getVisibility());
		// setType on the same dialog relabels the buttons: the cancel button, visible after type
		// 10, is hidden again by type 60.
		d.setType(60);
		assertEquals("刷新", d.getConfirmBtn().getText().toString());
		assertEquals(View.GONE, d.getCancelBtn().getVisibility());
		d.setType(1001);
		assertEquals("重新登录", d.getConfirmBtn().getText().toString());
		assertEquals("退出", d.getCancelBtn().getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.set_lin).getVisibility());
		// Type 1001 also shows the wangpan button and set_lin.
		assertEquals(View.VISIBLE, d.getWangpanBtn().getVisibility());
	}
}
