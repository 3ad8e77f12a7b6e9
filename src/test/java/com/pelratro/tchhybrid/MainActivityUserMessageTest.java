package com.pelratro.tchhybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.example.test_webview_demo.utils.X5WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUserMessageTest {
	private MainActivity act;
	private X5WebView web;

	private void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("url", "http://localhost/pazz/index.html").putExtra("title", "平安漳州");
		act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		web = (X5WebView) act.findViewById(R.id.rongweb_webview1);
	}

	// 通过 WebView 上登记的 "tchhybird" 对象调用桥接方法
	private void call(String name, Object... args) throws Exception {
		Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("tchhybird");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String back(String name, String pwd) {
		return "javascript:toAppGetUserMessageBack('{\"usermessage\":[{\"name\":\"" + name
				+ "\",\"password\":\"" + pwd + "\"}]}')";
	}

	// 任务3：保存用户信息，再取回（重新打开页面后仍在）
	@Test
	public void savedUserMessageComesBack() throws Exception {
		start();
		call("jumpActivitySaveUserMessage", "0&&&张三&&&pw1");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		call("jumpActivityGetUserMessage");
		assertEquals(back("张三", "pw1"), web.getUrl());

		start();
		call("jumpActivityGetUserMessage");
		assertEquals(back("张三", "pw1"), web.getUrl());
	}

	// 格式错误只提示，不改已存的；首段不是 "0" 时静默保存
	@Test
	public void malformedMessageToastsAndKeepsSaved() throws Exception {
		start();
		call("jumpActivitySaveUserMessage", "0&&&a&&&b");
		call("jumpActivitySaveUserMessage", "0&&&only");
		assertEquals("参数格式错误", ShadowToast.getTextOfLatestToast());
		call("jumpActivityGetUserMessage");
		assertEquals(back("a", "b"), web.getUrl());

		int toasts = ShadowToast.shownToastCount();
		call("jumpActivitySaveUserMessage", "1&&&c&&&d");
		assertEquals(toasts, ShadowToast.shownToastCount());
		call("jumpActivityGetUserMessage");
		assertEquals(back("c", "d"), web.getUrl());
	}

	// 任务3：加载对话框，一个页面只有一个
	@Test
	public void progressDialogShowsOnceAndDismisses() throws Exception {
		start();
		int before = ShadowDialog.getShownDialogs().size();
		call("jumpActivityShowProgressDialog");
		call("jumpActivityShowProgressDialog");
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		call("jumpActivityDismissProgressDialog");
		assertFalse(d.isShowing());
	}

	// 任务3：状态栏颜色
	@Test
	public void changeBarColorSetsStatusBar() throws Exception {
		start();
		call("jumpActivityChangeBarColor", 0);
		assertEquals(act.getResources().getColor(R.color.tch_hybrid_lgsy), act.getWindow().getStatusBarColor());
		assertEquals("改变标题栏颜色1", ShadowToast.getTextOfLatestToast());
		call("jumpActivityChangeBarColor", 1);
		assertEquals(act.getResources().getColor(R.color.tch_hybrid_lgzy), act.getWindow().getStatusBarColor());
	}
}
