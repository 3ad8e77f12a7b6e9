/*
 * Checks the bridge calls for saved user details, the progress dialog and the status bar color.
 * The saved name and password persist across new main activities and come back in the
 * toAppGetUserMessageBack callback only for pages under gl_Server.
 */
package com.pelratro.tchhybrid;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.pelratro.pazz.MapBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import andr.data.adHttpBean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUserMessageTest {
	private MapBridge app;

	/**
	 * A new bridge means a new main activity on the server's start page.
	 */
	private void start() {
		app = new MapBridge(adHttpBean.gl_Server + "/pazz/index.html");
	}

	/**
	 * Builds the exact callback URL for a name and a password.
	 */
	private static String back(String name, String pwd) {
		return "javascript:toAppGetUserMessageBack('{\"usermessage\":[{\"name\":\"" + name
				+ "\",\"password\":\"" + pwd + "\"}]}')";
	}

	// 任务3：保存用户信息，再取回（重新打开页面后仍在）
	@Test
	public void savedUserMessageComesBack() throws Exception {
		start();
		// The format is flag&&&name&&&password, and flag "0" shows a confirmation toast.
		app.call("jumpActivitySaveUserMessage", "0&&&张三&&&pw1");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		app.call("jumpActivityGetUserMessage");
		assertEquals(back("张三", "pw1"), app.url());

		// A new activity still reads the saved pair, so the data outlives the page.
		start();
		app.call("jumpActivityGetUserMessage");
		assertEquals(back("张三", "pw1"), app.url());

		// 服务器之外的网页拿不到
		app = new MapBridge("http://other.example/login.html");
		app.call("jumpActivityGetUserMessage");
		// A page outside the server gets no callback, and its URL stays as loaded.
		assertEquals("http://other.example/login.html", app.url());
	}

	// 格式错误只提示，不改已存的；首段不是 "0" 时静默保存
	@Test
	public void malformedMessageToastsAndKeepsSaved() throws Exception {
		start();
		app.call("jumpActivitySaveUserMessage", "0&&&a&&&b");
		// A message with two fields toasts a format error and leaves the earlier pair saved.
		app.call("jumpActivitySaveUserMessage", "0&&&only");
		assertEquals("参数格式错误", ShadowToast.getTextOfLatestToast());
		app.call("jumpActivityGetUserMessage");
		assertEquals(back("a", "b"), app.url());

		start();
		int toasts = ShadowToast.shownToastCount();
		// A first field other than "0" saves without any toast, so the count stays the same.
		app.call("jumpActivitySaveUserMessage", "1&&&c&&&d");
		assertEquals(toasts, ShadowToast.shownToastCount());
		app.call("jumpActivityGetUserMessage");
		assertEquals(back("c", "d"), app.url());
	}

	// 任务3：加载对话框，一个页面只有一个
	@Test
	public void progressDialogShowsOnceAndDismisses() throws Exception {
		start();
		// Two show calls add only one dialog, and the dismiss call hides that same dialog.
		int before = ShadowDialog.getShownDialogs().size();
		app.call("jumpActivityShowProgressDialog");
		app.call("jumpActivityShowProgressDialog");
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		app.call("jumpActivityDismissProgressDialog");
		assertFalse(d.isShowing());
	}

	// 任务3：状态栏颜色
	@Test
	public void changeBarColorSetsStatusBar() throws Exception {
		start();
		// Value 0 picks tch_hybrid_lgsy and shows a toast, and value 1 picks tch_hybrid_lgzy.
		app.call("jumpActivityChangeBarColor", 0);
		assertEquals(app.main.getResources().getColor(R.color.tch_hybrid_lgsy), app.main.getWindow().getStatusBarColor());
		assertEquals("改变标题栏颜色1", ShadowToast.getTextOfLatestToast());
		app.call("jumpActivityChangeBarColor", 1);
		assertEquals(app.main.getResources().getColor(R.color.tch_hybrid_lgzy), app.main.getWindow().getStatusBarColor());
	}
}
