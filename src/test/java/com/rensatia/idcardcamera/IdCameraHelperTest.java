/*
 * Robolectric tests of the ID-card camera helpers when the recognition engine refuses to start.
 * Each helper then shows a toast, leaves its surface holder without callbacks, and its handler
 * still passes decode results to a TakeIdCardListener. A DecodeThread fed JPEG bytes reports
 * failures through the helper on the main looper, and stops on QUIT.
 */
package com.rensatia.idcardcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// 任务18：引擎检查；识别线程与助手的消息处理到达 TakeIdCardListener
@RunWith(RobolectricTestRunner.class)
public class IdCameraHelperTest {

	/**
	 * Records callbacks in arrival order; onFail adds two entries, message then bitmap, which the
	 * indexes in deliver rely on.
	 */
	private static class Heard implements TakeIdCardListener {
		final List<Object> said = new ArrayList<>();

		public void onSuccess(IdCardBean idcard) { said.add(idcard); }

		public void onFail(String msg, Bitmap bitmap) { said.add(msg); said.add(bitmap); }

		public void onError(String msg) { said.add(msg); }

		public void onDecode() { said.add("decode"); }
	}

	private static void idle() {
		// Handler messages for the main looper run only when the paused looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 各消息交给监听者；IdCameraHelper2 没有拍照（SHOT）
	private static List<Object> deliver(Handler h, Heard heard) {
		IdCardBean card = new IdCardBean();
		Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
		h.obtainMessage(Constant.DECODE_SUCCESS, card).sendToTarget();
		h.obtainMessage(Constant.DECODE_FAIL, photo).sendToTarget();
		h.sendEmptyMessage(Constant.DECODE_ERROR);
		h.sendEmptyMessage(Constant.SHOT);
		h.sendEmptyMessage(Constant.START_FOCUS);
		idle();
		// The first four entries are fixed; what follows comes from SHOT and START_FOCUS, which is
		// ["decode"] for IdCameraHelper and nothing for IdCameraHelper2.
		assertSame(card, heard.said.get(0));
		assertEquals("解析失败", heard.said.get(1));
		assertSame(photo, heard.said.get(2));
		assertEquals("解析出错", heard.said.get(3));
		return heard.said.subList(4, heard.said.size());
	}

	@Test
	public void refusedEngineLeavesCameraClosedAndMessagesReachListener() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		SurfaceView sv = new SurfaceView(act);
		IdCameraHelper helper = new IdCameraHelper(act, sv);
		assertEquals("引擎初始化失败！", ShadowToast.getTextOfLatestToast());
		// No surface callbacks means the camera was never hooked to the view.
		assertTrue(shadowOf(sv).getFakeSurfaceHolder().getCallbacks().isEmpty());
		Heard heard = new Heard();
		helper.setListener(heard);
		assertEquals(List.of("decode"), deliver(helper.getHandler(), heard));

		SurfaceView sv2 = new SurfaceView(act);
		IdCameraHelper2 helper2 = new IdCameraHelper2(act, sv2);
		// One toast per helper built in this test, both from the refused engine.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(shadowOf(sv2).getFakeSurfaceHolder().getCallbacks().isEmpty());
		Heard heard2 = new Heard();
		helper2.setListener(heard2);
		assertEquals(List.of(), deliver(helper2.getHandler(), heard2));
	}

	@Test
	public void decodeThreadReportsTheEnginesFailure() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		IdCameraHelper helper = new IdCameraHelper(act, new SurfaceView(act));
		Heard heard = new Heard();
		helper.setListener(heard);
		DecodeThread thread = new DecodeThread(helper);
		thread.start();
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		// A well-formed 16×12 JPEG; the test still expects 解析出错, the same as for the 20-byte
		// truncated copy below.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 12, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		thread.getHandler().obtainMessage(Constant.DECODE, 0, 0, jpeg.toByteArray()).sendToTarget();
		// One ten-second deadline covers both waits; the loop idles the main looper because
		// results reach the listener only through it.
		long end = System.currentTimeMillis() + 10000;
		while (heard.said.isEmpty() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(List.of("解析出错"), heard.said);
		// 解不开的残缺图片同样报出错
		thread.getHandler().obtainMessage(Constant.DECODE, 0, 0, java.util.Arrays.copyOf(jpeg.toByteArray(), 20)).sendToTarget();
		while (heard.said.size() < 2 && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(List.of("解析出错", "解析出错"), heard.said);

		thread.getHandler().sendEmptyMessage(Constant.QUIT);
		// The join has a timeout, so a thread that ignores QUIT fails the assert instead of
		// hanging the run.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
