/*
 * Checks that ToastUtil.showerror turns an error code into toast text: listed codes map to fixed
 * messages, and an unlisted code such as 0 falls back to "错误码：" followed by the code.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

	@Test
	public void showerrorToastsTheCodesText() {
		Context c = RuntimeEnvironment.getApplication();
		ToastUtil.showerror(c, 1804);
		assertEquals("未知主机 - UnKnowHostException", ShadowToast.getTextOfLatestToast());
		ToastUtil.showerror(c, 2101);
		assertEquals("App key未开通“附近”功能,请注册附近KEY", ShadowToast.getTextOfLatestToast());
		ToastUtil.showerror(c, 3003);
		assertEquals("起点终点距离过长", ShadowToast.getTextOfLatestToast());
		ToastUtil.showerror(c, 0);
		assertEquals("错误码：0", ShadowToast.getTextOfLatestToast());
		// Four calls produced four toasts, one per call.
		assertEquals(4, ShadowToast.shownToastCount());
	}
}
