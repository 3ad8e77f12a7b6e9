/*
 * Checks the picture flow from a page request through the camera or gallery screen to an upload on
 * the local stub server and the page callback. Each test points gl_Server at a fresh stub, writes
 * a small file to the cache directory and hands its path back as the picked file. Uploads finish
 * off the main thread, so callbacks are awaited by polling.
 */
package com.pelratro.tchhybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelratro.pazz.MapBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import andr.data.adHttpBean;
import stubserver.StubServers.AppServer;

// 任务3：网页要图片 → 拍照/图库 → 上传到应用服务器 → 回调网页
@RunWith(RobolectricTestRunner.class)
public class MainActivityUploadTest {
	/**
	 * Seven fixed bytes; the uploaded copy must match them byte for byte.
	 */
	private static final byte[] BYTES = {1, 2, 3, (byte) 0xff, 'j', 'p', 'g'};
	private AppServer server;
	private MapBridge app;
	private File pic;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own stub on a free port, and the page is opened under that address.
		server = AppServer.start(0);
		adHttpBean.gl_Server = "http://127.0.0.1:" + server.getPort();
		pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		Files.write(pic.toPath(), BYTES);
		app = new MapBridge(adHttpBean.gl_Server + "/pazz/index.html");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// 打开的页面应是 screen；把选好的文件交回
	private void pickBack(Class<?> screen) {
		// Checks which screen was started for a result, then answers RESULT_OK with the file path
		// under "picFile".
		ShadowActivity.IntentForResult r = shadowOf(app.main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		shadowOf(app.main).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("picFile", pic.getPath()));
	}

	// 上传线程把消息投回主线程，等网页收到 prefix 开头的调用
	private String awaitJs(String prefix) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// String.valueOf turns a null URL into "null", so the prefix check does not throw before
		// the first load.
		while (System.currentTimeMillis() < end && !String.valueOf(app.url()).startsWith(prefix)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return app.url();
	}

	private void assertSaved(String name) throws Exception {
		assertArrayEquals(BYTES, Files.readAllBytes(new File(server.getFolder(), name).toPath()));
	}

	@Test
	public void cameraPhotoIsUploadedAndNameGoesToGetpic() throws Exception {
		app.call("jumpActivity", 1);
		pickBack(CameraActivity.class);
		String js = awaitJs("javascript:getpic(");
		// Status '0' and a server name made of gz_, sixteen digits and .jpg; the name is cut out
		// and the file checked on the stub.
		assertTrue(js, js.matches("javascript:getpic\\('0','gz_\\d{16}\\.jpg'\\)"));
		assertSaved(js.substring(js.indexOf("gz_"), js.length() - 2));
	}

	@Test
	public void wfwCameraUploadsAndAnswersWithNum() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		app.call("wfwtoAppCamera", "x,5,sfz");
		ShadowDialog.getLatestDialog().findViewById(R.id.sina_weibo).performClick();
		pickBack(CameraActivity.class);
		String js = awaitJs("javascript:wfwgetpic(");
		// The '5' echoes the second comma field of "x,5,sfz".
		assertTrue(js, js.matches("javascript:wfwgetpic\\('0','gz_\\d{16}\\.jpg','5'\\)"));
		assertSaved(js.substring(js.indexOf("gz_"), js.indexOf("','5'")));
	}

	@Test
	public void locationPhotoComesBackAsBase64() throws Exception {
		// This call opens the gallery screen and answers with the file as Base64, with no upload,
		// so no waiting is needed.
		app.call("jumpActivityGetLocationPhoto", 1);
		pickBack(LocalImageForSSPActivity.class);
		assertEquals("javascript:toAppGetPhotoBack('" + java.util.Base64.getEncoder().encodeToString(BYTES) + "')",
				app.url());
	}

	@Test
	public void deadServerGivesGetpicFailure() throws Exception {
		// The stub is stopped before the call, so the upload fails. Number 2 opens the gallery
		// screen, whereas 1 opens the camera.
		server.stop();
		app.call("jumpActivity", 2);
		pickBack(LocalImageForSSPActivity.class);
		// A failed upload reports status '1' with an empty name and shows a toast.
		assertEquals("javascript:getpic('1','')", awaitJs("javascript:getpic("));
		assertEquals("上传图片失败，稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
