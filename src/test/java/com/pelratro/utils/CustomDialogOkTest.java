/*
 * Drives CustomDialogOk through a main-looper Handler that appends each message's what to got, so
 * every click can be judged by the codes it posts. setType decides the button labels, the
 * visibility of the cancel button and set_lin, and the what each button sends. Tables of types pin
 * these down, including types whose buttons post nothing. Every click closes the dialog. Messages
 * reach got only after the main looper is idled.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelratro.tchhybrid.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogOkTest {
	private Activity act;
	private final List<Integer> got = new ArrayList<Integer>();
	/**
	 * The callback returns the result of List.add, which is true for an ArrayList, so every
	 * message counts as handled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds a dialog bound to the recording handler with the given type, without showing it.
	 */
	private CustomDialogOk dialog(int type) {
		CustomDialogOk d = new CustomDialogOk(act, R.style.mystyle, R.layout.customdialogok);
		d.setHandler(handler);
		d.setType(type);
		return d;
	}

	// 任务15：路线规划失败时的刷新对话框（MakeRouteOrderMap的用法）
	@Test
	public void refreshDialogSendsItsCode() {
		CustomDialogOk d = new CustomDialogOk(act, R.style.mystyle, R.layout.customdialogok);
		d.setTitle("提示");
		d.setMessage("巡逻路线规划失败，请刷新");
		d.setHandler(handler);
		d.setCancelable(false);
		// Type 60 labels the confirm button 刷新 and hides the cancel button, as the asserts below
		// show.
		d.setType(60);
		d.show();
		assertEquals("提示", ((TextView) d.findViewById(R.id.set_title)).getText().toString());
		assertEquals("巡逻路线规划失败，请刷新", ((TextView) d.findViewById(R.id.set_msg)).getText().toString());
		assertEquals("刷新", d.getConfirmBtn().getText().toString());
		assertEquals(View.GONE, d.getCancelBtn().getVisibility());

		d.getConfirmBtn().performClick();
		assertFalse(d.isShowing());
		// The click only posts the message; idling delivers it, so got is checked after this line.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(60), got);
	}

	@Test
	public void typeSetsLabelsAndCancelVisibility() {
		// Each row holds type, confirm label, cancel label and cancel visibility. Types 42 and 404
		// keep the default labels but hide the cancel button.
		Object[][] t = {
			{0, "确定", "取消", View.VISIBLE}, {1, "确定", "取消", View.VISIBLE},
			{10, "立即更新", "下次再说", View.VISIBLE}, {20, "是", "否", View.VISIBLE},
			{32, "拨号", "取消", View.VISIBLE}, {33, "协助", "无法完成", View.VISIBLE},
			{35, "结束", "再走走", View.VISIBLE}, {37, "结束", "继续任务", View.VISIBLE},
			{40, "准确", "不准确", View.VISIBLE}, {42, "确定", "取消", View.GONE},
			{404, "确定", "取消", View.GONE}, {1001, "重新登录", "退出", View.VISIBLE},
		};
		for (Object[] r : t) {
			CustomDialogOk d = dialog((Integer) r[0]);
			String m = "type " + r[0];
			assertEquals(m, r[1], d.getConfirmBtn().getText().toString());
			assertEquals(m, r[2], d.getCancelBtn().getText().toString());
			assertEquals(m, r[3], d.getCancelBtn().getVisibility());
			// Every listed type makes set_lin visible, so the GONE read for type 99 below comes
			// from the untouched layout.
			assertEquals(m, View.VISIBLE, d.findViewById(R.id.set_lin).getVisibility());
		}
		// 未列出的类型不改动视图
		assertEquals(View.GONE, dialog(99).findViewById(R.id.set_lin).getVisibility());
	}

	@Test
	public void clickSendsTheTypesCode() {
		// {类型, 确定键的what, 取消键的what}，-1为不发消息
		int[][] t = {
			{0, -1, -1}, {1, -1, -1}, {2, 100, -1}, {10, 50, 51}, {20, 5, 6}, {21, 11102, -1},
			{25, 15, 16}, {30, 5, 6}, {31, 31, -1}, {32, 32, -1}, {33, 33, 34}, {35, 35, -1},
			{37, 37, -1}, {40, 40, -1}, {41, 41, 42}, {42, 42, -1}, {60, 60, -1}, {404, 405, -1},
			{1001, 60, 61}, {10000, -1, -1}, {99, -1, -1},
		};
		// Each row gets a fresh dialog per button. For example, type 2's confirm posts 100 while
		// its cancel posts nothing, and type 1001 posts 60 and 61.
		for (int[] r : t) {
			for (int b = 1; b <= 2; b++) {
				CustomDialogOk d = dialog(r[0]);
				d.show();
				// Cleared after show so that only the click's own message is counted.
				got.clear();
				Button btn = b == 1 ? d.getConfirmBtn() : d.getCancelBtn();
				btn.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(d.isShowing());
				assertEquals("type " + r[0] + " btn " + b, r[b] < 0 ? List.of() : List.of(r[b]), got);
			}
		}
		// 再次显示再点，前一条消息还没送达：两条都送到
		CustomDialogOk d = dialog(10);
		// The same dialog is shown and confirmed twice before any idling; both pending messages
		// with what 50 still arrive, so closing the dialog does not drop them.
		got.clear();
		for (int i = 0; i < 2; i++) {
			d.show();
			d.getConfirmBtn().performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(50, 50), got);
	}
}
