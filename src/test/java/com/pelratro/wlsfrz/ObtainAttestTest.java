/*
 * Runs the tchauth call through MapBridge, which provides the MainActivity used here. The first
 * test checks that the call starts an explicit intent for an external auth component, with pid,
 * name, businessType, reqMode 09 and an MD5 signature. It then checks that a result broadcast
 * becomes a javascript:toAppAuthBack call loaded in the web view. The second test turns activity
 * checking on so no component resolves, and a dialog offering a download appears instead.
 */
package com.pelratro.wlsfrz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.test_webview_demo.utils.X5WebView;
import com.pelratro.pazz.MapBridge;
import com.pelratro.tchhybrid.MainActivity;
import com.pelratro.tchhybrid.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ObtainAttestTest {
	private static final String PID = "350600199001011234";
	private MapBridge app;
	private MainActivity act;

	@Before
	public void setUp() {
		// The MapBridge built here creates the activity that both tests drive.
		app = new MapBridge("http://localhost/pazz/index.html");
		act = app.main;
	}

	// 任务3 tchauth：带签名的请求交给认证组件，组件的结果广播回到网页
	@Test
	public void signedRequestAndResultBroadcast() throws Exception {
		app.call("tchauth", PID, "张三", "01");
		Intent req = shadowOf(act).getNextStartedActivity();
		assertEquals(new ComponentName("com.pelratro.identifyauth", "com.pelratro.identifyauth.SfrzLoading"),
				req.getComponent());
		assertEquals(PID, req.getStringExtra("pid"));
		assertEquals("张三", req.getStringExtra("name"));
		assertEquals("01", req.getStringExtra("businessType"));
		assertEquals("09", req.getStringExtra("reqMode"));
		// 签名：全部参数（含签名密钥）按键排序，key=value 以 & 连接，取 MD5
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The keys appear in sorted order. The entry with an empty name sorts first and shows as
		// "=" followed by its value; dealDate is today's date in yyyyMMdd.
		String plain = "=YOUR_SIGN_KEY&businessType=01&dealDate=" + date + "&erroUrl=&fwbh=YOUR_SERVICE_ID"
				+ "&kongjian=&name=张三&pid=" + PID + "&reqMode=09&returnDn=0&returnRx=0&returnUrl="
				+ "&signMethod=MD5&startTime=&stopTime=&venderName=身份认证体验&vendorIp=ssotch/openwith";
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
			// Each digest byte is written as two lower-case hex digits.
			md5.append(String.format("%02x", b));
		}
		assertEquals(md5.toString(), req.getStringExtra("signature"));

		// null 与 "null" 都成为 ""，缺少的字段也是 ""
		act.sendBroadcast(new Intent("cn.pelratro.action.broadcast.sfrzdn").putExtra("Result",
				"{\"code\":0,\"msg\":\"认证成功\",\"errmsg\":null,\"dndata\":\"null\",\"name\":\"张三\",\"pid\":\""
						+ PID + "\",\"startTime\":\"20240101\"}"));
		// The broadcast receiver only runs once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		X5WebView web = (X5WebView) act.findViewById(R.id.rongweb_webview1);
		// The numeric code 0 becomes the string "0", errmsg is renamed error, startTime becomes
		// starttime, and rxdata and stoptime, absent from the input, become "".
		assertEquals("javascript:toAppAuthBack('{\"authmessage\":[{\"code\":\"0\",\"msg\":\"认证成功\",\"error\":\"\","
				+ "\"dndata\":\"\",\"rxdata\":\"\",\"name\":\"张三\",\"pid\":\"" + PID + "\","
				+ "\"starttime\":\"20240101\",\"stoptime\":\"\"}]}')", web.getUrl());
	}

	// 没有认证组件：提示下载的对话框，按钮执行后关闭
	@Test
	public void noComponentOffersDownload() throws Exception {
		// With activity checking on, starting an activity that nothing resolves fails, so the call
		// falls back to the download dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		app.call("tchauth", PID, "张三", "01");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("提示", shadowOf(d).getTitle().toString());
		assertEquals("您还未安装认证组件", shadowOf(d).getMessage().toString());
		assertEquals("下载", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button closes the dialog once the looper has been idled.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}
}
