/*
 * Robolectric tests of IDCardActivity and the RectPhoto capture screens with an engine that
 * refuses to start. IDCardActivity reads the card from the static RectPhoto.cardInfo when
 * onActivityResult gets RESULT_FIRST_USER. It shows the card, returns its fields as string extras
 * with RESULT_OK and finishes; RESULT_CANCELED finishes with no result. RectPhoto and RectCarPhoto
 * turn their helper's messages into toasts, or on success store the card and finish with
 * RESULT_FIRST_USER.
 */
package com.syrirex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelratro.tchhybrid.RectCarPhoto;
import com.rensatia.idcardcamera.Constant;
import com.rensatia.idcardcamera.IdCameraHelper;
import com.rensatia.idcardcamera.IdCardBean;
import com.rensatia.library.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// 任务6、5：身份证识别页与拍照识别页；引擎不给授权，检查保持有效
@RunWith(RobolectricTestRunner.class)
public class IDCardActivityTest {

	@Test
	public void engineRefusalToastsAndOpensNoCapture() {
		IDCardActivity act = Robolectric.buildActivity(IDCardActivity.class).setup().get();
		assertEquals("引擎初始化失败！", ShadowToast.getTextOfLatestToast());
		// A refused engine gives only a toast: no capture screen is started and the page stays
		// open.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.isFinishing());
	}

	@Test
	public void captureResultIsShownAndHandedBack() {
		IdCardBean card = new IdCardBean();
		card.setName("李四");
		card.setSex("女");
		card.setFolk("汉");
		card.setBirthday("19850505");
		card.setAddress("福建省漳州市");
		card.setCardnum("350602198505050022");
		card.setIssue("漳州市公安局");
		card.setPeriod("长期");
		card.setHeadBit(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// A static field shared across tests; it is set before the activity is built, because
		// onActivityResult reads the card from here and not from the null intent.
		RectPhoto.cardInfo = card;
		IDCardActivity act = Robolectric.buildActivity(IDCardActivity.class).setup().get();
		// RESULT_FIRST_USER is the code the capture screens set on success, as asserted at the end
		// of the last test.
		act.onActivityResult(1, Activity.RESULT_FIRST_USER, null);

		assertEquals("李四", ((TextView) act.findViewById(R.id.NametextView)).getText().toString());
		assertEquals("350602198505050022", ((TextView) act.findViewById(R.id.CardNumTextView)).getText().toString());
		assertEquals("长期", ((TextView) act.findViewById(R.id.PERIODTextView)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.HeadimageView).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Intent back = shadowOf(act).getResultIntent();
		// Extra names follow the card fields: sfzh cardnum, xingming name, xingbie sex, minzu
		// folk, csrq birthday, zhuzhi address, qfjg issue, yxqx period.
		assertEquals("350602198505050022", back.getStringExtra("sfzh"));
		assertEquals("李四", back.getStringExtra("xingming"));
		assertEquals("女", back.getStringExtra("xingbie"));
		assertEquals("汉", back.getStringExtra("minzu"));
		assertEquals("19850505", back.getStringExtra("csrq"));
		assertEquals("福建省漳州市", back.getStringExtra("zhuzhi"));
		assertEquals("漳州市公安局", back.getStringExtra("qfjg"));
		assertEquals("长期", back.getStringExtra("yxqx"));
		// 引擎没有头像字节（GetHeadImgBuf 为 null）
		assertEquals("", back.getStringExtra("photo"));
		assertEquals(0, back.getIntExtra("photosize", -1));
		assertTrue(act.isFinishing());

		// 取消拍照：不交回结果，同样关闭
		act = Robolectric.buildActivity(IDCardActivity.class).setup().get();
		act.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
		assertNull(shadowOf(act).getResultIntent());
		assertTrue(act.isFinishing());
	}

	// 拍照识别页：引擎拒绝时只提示；识别助手的消息（成功/失败/出错）到达页面
	@Test
	public void rectPhotoHandlesTheHelpersMessages() throws Exception {
		// The same checks run for both screens, the second being a subclass of RectPhoto.
		for (Class<? extends RectPhoto> screen : new Class[] {RectPhoto.class, RectCarPhoto.class}) {
			// Both statics are cleared, so the assertNull below proves a success stores the card
			// only in the screen's own class field.
			RectPhoto.cardInfo = null;
			RectCarPhoto.cardInfo = null;
			RectPhoto act = Robolectric.buildActivity(screen).setup().get();
			assertEquals("引擎初始化失败！", ShadowToast.getTextOfLatestToast());
			// Building the screen copies the display size into the statics width2 and height2.
			assertEquals(act.getResources().getDisplayMetrics().widthPixels, RectPhoto.width2);
			assertEquals(act.getResources().getDisplayMetrics().heightPixels, RectPhoto.height2);
			assertTrue(act.findViewById(R.id.rect_frame) instanceof DrawImageView);

			// helper is a private field of RectPhoto, reached by reflection; the subclass inherits
			// it, so the same Field serves both screens.
			Field f = RectPhoto.class.getDeclaredField("helper");
			f.setAccessible(true);
			Handler h = ((IdCameraHelper) f.get(act)).getHandler();
			h.sendEmptyMessage(Constant.DECODE_ERROR);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("解析出错", ShadowToast.getTextOfLatestToast());
			// A failure with a null bitmap still gives 解析失败 and leaves the screen open.
			h.obtainMessage(Constant.DECODE_FAIL, null).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
			assertFalse(act.isFinishing());

			IdCardBean card = new IdCardBean();
			h.obtainMessage(Constant.DECODE_SUCCESS, card).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(card, screen == RectPhoto.class ? RectPhoto.cardInfo : RectCarPhoto.cardInfo);
			assertNull(screen == RectPhoto.class ? RectCarPhoto.cardInfo : RectPhoto.cardInfo);
			assertEquals(Activity.RESULT_FIRST_USER, shadowOf(act).getResultCode());
			assertNotNull(shadowOf(act).getResultIntent());
			assertTrue(act.isFinishing());
		}
	}
}
