/*
 * Checks the main page's screens for images, QR scanning, ID card recognition and the camera
 * permission. Each test starts a fresh main activity through the bridge, triggers a page call, and
 * then drives the started screen or feeds a result back to onActivityResult. Results come back to
 * the page as javascript: URLs built with escaped text.
 */
package com.pelratro.tchhybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelratro.pazz.MapBridge;
import com.pelratro.utils.ClImageActivity;
import com.rensatia.idcardcamera.IdCardBean;
import com.sun.net.httpserver.HttpServer;
import com.syrirex.activity.RectPhoto;
import com.zxing.android.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 任务3、5：看图、扫码、身份证识别、拍照权限
@RunWith(RobolectricTestRunner.class)
public class MainActivityScreensTest {
	/**
	 * Set by start(); act is the bridge's main activity, kept for shadow lookups.
	 */
	private MapBridge app;
	private MainActivity act;

	/**
	 * Opens the web container on a fixed localhost page; every test calls this before any bridge
	 * call.
	 */
	private void start() {
		app = new MapBridge("http://localhost/pazz/index.html");
		act = app.main;
	}

	@Test
	public void showPicOpensViewerShowingTheImage() throws Exception {
		// An 8x6 RGB PNG built in memory with ImageIO and served by a local HttpServer on a free
		// port.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/a.png", ex -> {
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.start();
		try {
			start();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/a.png";
			// The URL is passed with a leading U+FEFF, but the intent carries it without one, so
			// the call strips that character.
			app.call("jumpActivityShowPic", "\ufeff" + url);
			Intent shown = shadowOf(act).getNextStartedActivity();
			assertEquals(ClImageActivity.class.getName(), shown.getComponent().getClassName());
			assertEquals(url, shown.getStringExtra("imageUrl"));
			assertEquals("other", shown.getStringExtra("flag"));

			ClImageActivity viewer = Robolectric.buildActivity(ClImageActivity.class, shown).setup().get();
			ImageView image = (ImageView) viewer.findViewById(R.id.cl_image);
			// The image loads off the main thread, so the loop idles the main looper and polls for
			// up to 15 seconds.
			long end = System.currentTimeMillis() + 15000;
			while (image.getDrawable() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// Glide fits the 8x6 picture to the screen
			assertNotNull(image.getDrawable());
			// The drawable must keep the 8:6 ratio: for an 800x600 drawable, 800*6 = 600*8 = 4800.
			assertEquals(image.getDrawable().getIntrinsicWidth() * 6, image.getDrawable().getIntrinsicHeight() * 8);
		} finally {
			server.stop(0);
		}
	}

	// 把相机的一帧（NV21，亮度平面为二维码）交给扫码页
	private static byte[] frame(String text, int w, int h) throws Exception {
		// Column-first: m.get takes x, then y.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		// The NV21 size is w*h luma bytes plus w*h/2 chroma bytes; for 640x480 that is 307200 +
		// 153600 = 460800.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 is neutral chroma. The luma loop then writes dark modules as 0 and light ones as
		// 255.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				nv21[y * w + x] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	@Test
	public void scanDecodesPreviewFrameAndEscapesText() throws Exception {
		// Permission is granted before the call, so the scanner opens without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		start();
		app.call("jumpActivityScan");
		ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), r.intent.getComponent().getClassName());
		// 110 is the request code the result must carry back to the main page.
		assertEquals(110, r.requestCode);

		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, r.intent).setup().get();
		SurfaceView sv = (SurfaceView) scan.findViewById(R.id.capture_preview);
		// The fake surface does not fire its callbacks on its own, so surfaceCreated is called by
		// hand to let the activity open the camera.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		// The camera is read through reflection from the private camera field, so its preview
		// state can be checked.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		assertTrue(shadowOf(camera).isPreviewing());
		// Frames are built at the preview size so the decoder gets the dimensions it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// 没有码的帧：继续预览
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		// A uniform luma of 200 holds no code, so the scanner keeps running.
		Arrays.fill(blank, (byte) 200);
		shadowOf(camera).invokePreviewCallback(blank);
		assertFalse(scan.isFinishing());

		// Holds an apostrophe, a backslash and a newline, which the callback must escape as \', \\
		// and \n, as in the expected URL below.
		String text = "it's a\\b\nc";
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		assertTrue(scan.isFinishing());
		// A successful decode releases the camera and finishes with RESULT_OK and the text under
		// "RESULT".
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		Intent result = shadowOf(scan).getResultIntent();
		assertEquals(text, result.getStringExtra("RESULT"));

		shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, result);
		assertEquals("javascript:toAppScanBack('it\\'s a\\\\b\\nc')", app.url());
	}

	@Test
	public void ocrIsRefusedByTheEngine() throws Exception {
		start();
		// For each of the numbers 1 to 3 the engine refuses with a toast and starts nothing. The
		// count of 3 shows that no other toast appeared.
		for (int num = 1; num <= 3; num++) {
			app.call("jumpActivityOCR", num);
			assertEquals("引擎初始化失败！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(act).getNextStartedActivity());
		}
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void ocrResultGoesToToAppOCRBack() throws Exception {
		start();
		IdCardBean card = new IdCardBean();
		card.setName("张三");
		card.setSex("男");
		card.setFolk("汉");
		card.setBirthday("19900101");
		card.setAddress("漳州");
		card.setCardnum("350600199001010011");
		card.setIssue("漳州市公安局");
		card.setPeriod("2010.01.01-2030.01.01");
		card.setHeadBit(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The card result is read from the static RectPhoto.cardInfo when request 105 returns
		// RESULT_FIRST_USER.
		RectPhoto.cardInfo = card;
		act.onActivityResult(105, Activity.RESULT_FIRST_USER, new Intent());
		String js = app.url();
		assertTrue(js, js.startsWith("javascript:toAppOCRBack('{\"authdata\":[{"));
		// Cuts from the first '{' up to the closing "')" (two characters) to leave the JSON.
		org.json.JSONObject row = new org.json.JSONObject(js.substring(js.indexOf('{'), js.length() - 2))
				.getJSONArray("authdata").getJSONObject(0);
		assertEquals("张三", row.getString("name"));
		assertEquals("350600199001010011", row.getString("CardNum"));
		assertEquals("2010.01.01-2030.01.01", row.getString("period"));
		// The head image is written to a file named after the card number, and the path is passed
		// to the page.
		assertTrue(row.getString("imgpath").endsWith("350600199001010011.jpg"));
		assertTrue(new File(row.getString("imgpath")).exists());

		// 没识别出姓名：只提示，不回调网页
		RectPhoto.cardInfo = new IdCardBean();
		act.onActivityResult(105, Activity.RESULT_FIRST_USER, new Intent());
		assertEquals("无效识别", ShadowToast.getTextOfLatestToast());
		assertEquals(js, app.url());
	}

	// wfwtoAppCamera：未授权时向系统申请；用户给了就开相机，拒绝则提示（永久拒绝时去设置页）
	private Intent askCamera(boolean grant, boolean rationale) throws Exception {
		start();
		// Camera permission is denied, and rationale picks which refusal branch runs.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
		app.call("wfwtoAppCamera", "x,5,sfz");
		// Clicks the R.id.sina_weibo option of the dialog that the call opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.sina_weibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The permission request is recorded as a started activity with
		// ACTION_REQUEST_PERMISSIONS.
		ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(act).getNextStartedActivity().getAction());
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		}
		// Builds the permission answer: 0 is granted and -1 is denied, in the order of the names
		// array.
		Intent answer = new Intent()
				.putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
				.putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant ? 0 : -1});
		shadowOf(act).receiveResult(ask.intent, Activity.RESULT_OK, answer);
		// Idling runs whatever the result handler posted before the next started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void wfwCameraAsksForThePermission() throws Exception {
		// When the user grants the permission, the camera screen opens.
		Intent next = askCamera(true, false);
		assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());

		// A denial without a rationale counts as permanent: a toast plus this package's app
		// settings page.
		next = askCamera(false, false);
		assertEquals("被永久拒绝授权，请手动授予拍照权限", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
		assertEquals("package:" + act.getPackageName(), next.getDataString());

		// A denial with a rationale only shows a toast and starts nothing.
		next = askCamera(false, true);
		assertEquals("获取拍照权限失败", ShadowToast.getTextOfLatestToast());
		assertNull(next);
	}
}
