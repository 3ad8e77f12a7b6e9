/*
 * Checks the web container: launch from the launcher, title and select button, back navigation
 * through web history, link routing, load errors, no network, and the simple bridge calls. The
 * underlying WebView's shadow is used to fake history state and to reach the WebViewClient that
 * routes links and reports errors.
 */
package com.pelratro.tchhybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelratro.pazz.MapBridge;
import com.pelratro.pazz.PazzMainActivity;
import com.pelratro.utils.CustomDialogOk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import andr.data.adHttpBean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The X5 wrapper's getView gives the WebView whose shadow records loads and goBack calls.
	 */
	private static WebView web(MapBridge app) {
		return (WebView) ((com.example.test_webview_demo.utils.X5WebView) app.main
				.findViewById(R.id.rongweb_webview1)).getView();
	}

	private static String text(MapBridge app, int id) {
		return ((TextView) app.main.findViewById(id)).getText().toString();
	}

	// 任务1、2：启动页打开网页容器（地址、标题），返回键先退网页历史，在首页时关闭
	@Test
	public void launcherOpensTheWebAppAndBackWalksItsHistory() throws Exception {
		PazzMainActivity start = Robolectric.buildActivity(PazzMainActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MapBridge app = new MapBridge(next);
		// The launcher opens the server address plus startPage, titled "平安漳州", with the select
		// button hidden.
		assertEquals(adHttpBean.gl_Server + PazzMainActivity.startPage, app.url());
		assertEquals("平安漳州", text(app, R.id.title));
		assertEquals(View.GONE, app.main.findViewById(R.id.select).getVisibility());

		// 离开首页后，返回键退回网页历史；历史退尽时关闭
		WebView web = web(app);
		// The page has left the start page, so back goes through web history while canGoBack is
		// true and calls goBack once.
		web.loadUrl(adHttpBean.gl_Server + "/other.html");
		shadowOf(web).setCanGoBack(true);
		app.main.findViewById(R.id.btn_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(app.main.isFinishing());
		web.loadUrl(adHttpBean.gl_Server + "/third.html");
		// With no history left, back finishes the activity.
		shadowOf(web).setCanGoBack(false);
		app.main.findViewById(R.id.btn_back).performClick();
		assertTrue(app.main.isFinishing());

		// 服务器内的链接在容器里打开，服务器之外的交给浏览器
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// Links under gl_Server are loaded in the container and the override returns true.
		assertTrue(client.shouldOverrideUrlLoading(web, adHttpBean.gl_Server + "/list.html"));
		assertEquals(adHttpBean.gl_Server + "/list.html", app.url());
		// Outside links also return true but leave the loaded URL alone and start an ACTION_VIEW
		// intent instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
		assertEquals(adHttpBean.gl_Server + "/list.html", app.url());
		Intent view = shadowOf(app.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://other.example/page.html"), view.getData());
	}

	// 标题为“群防任务”时显示筛选，点击调用页面的 ssbt()；关闭按钮关闭页面
	@Test
	public void taskTitleShowsSelectAndCloseFinishes() throws Exception {
		MapBridge app = new MapBridge(new Intent().putExtra("url", "http://localhost/rw.html").putExtra("title", "群防任务"));
		View select = app.main.findViewById(R.id.select);
		assertEquals(View.VISIBLE, select.getVisibility());
		select.performClick();
		assertEquals("javascript:ssbt()", app.url());
		app.main.findViewById(R.id.close).performClick();
		assertTrue(app.main.isFinishing());
	}

	// 加载失败：显示 pazz_error.html 和提示框，按确定关闭页面
	@Test
	public void failedLoadShowsErrorPageAndDialogThatCloses() throws Exception {
		MapBridge app = new MapBridge("http://localhost/pazz/index.html");
		WebView web = web(app);
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// -2 is the error code passed here. The error page is shown only after onPageFinished and
		// an idle of the main looper.
		client.onReceivedError(web, -2, "host lookup", "http://localhost/pazz/index.html");
		client.onPageFinished(web, "http://localhost/pazz/index.html");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/pazz_error.html", app.url());
		CustomDialogOk dialog = (CustomDialogOk) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Pressing confirm in the error dialog finishes the page.
		dialog.findViewById(R.id.confirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.main.isFinishing());
	}

	// 没有网络：只提示，不加载
	@Test
	public void withoutNetworkItToasts() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the start-up toast "请检查网络" and load nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("url", "http://localhost/pazz/index.html").putExtra("title", "平安漳州");
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	// 桥接：提示框、吐司、拨号（由用户确认）、关闭
	@Test
	public void dialogToastCallAndClose() throws Exception {
		MapBridge app = new MapBridge();
		app.call("jumpActivityShowDialog", "任务已提交");
		assertEquals("任务已提交", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.set_msg)).getText().toString());
		app.call("jumpActivityShowToast", "你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		// Dialing uses ACTION_DIAL, which opens the dialer without placing the call.
		app.call("jumpActivityToCall", "110");
		Intent call = shadowOf(app.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals(Uri.parse("tel:110"), call.getData());
		app.call("closeWindow");
		assertTrue(app.main.isFinishing());
	}
}
