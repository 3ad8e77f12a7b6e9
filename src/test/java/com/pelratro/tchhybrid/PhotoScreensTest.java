/*
 * Checks the two photo screens under Robolectric. CameraActivity starts an image-capture intent
 * whose output target is a file Uri ending in .jpg. LocalImageForSSPActivity starts a pick on
 * external images and copies the chosen content into a .jpg file. On OK, each screen finishes with
 * RESULT_OK and puts the file path in the "picFile" extra. On cancel, each finishes with
 * RESULT_CANCELED and no result intent. The camera permission is granted or denied on the shadow
 * application before setup.
 */
package com.pelratro.tchhybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// 任务5：拍照页、图库页把图片文件路径放在 "picFile" 交回
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

	@Test
	public void cameraWritesIntoAFileAndHandsItBack() throws Exception {
		// With the permission granted before setup, the first activity started for result is the
		// capture intent checked below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ShadowActivity.IntentForResult r = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", out.getScheme());
		assertTrue(out.getPath().endsWith(".jpg"));

		// The capture result carries no data, so the returned path can only come from the Uri the
		// activity chose itself; hence "picFile" must equal out.getPath().
		shadowOf(cam).receiveResult(r.intent, Activity.RESULT_OK, null);
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		assertEquals(out.getPath(), shadowOf(cam).getResultIntent().getStringExtra("picFile"));

		// 取消：不带数据返回（MainActivity 见到 null 就不上传）
		cam = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// A fresh activity is built because the first one is already finishing.
		r = shadowOf(cam).getNextStartedActivityForResult();
		shadowOf(cam).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
		assertNull(shadowOf(cam).getResultIntent());
	}

	@Test
	public void cameraWithoutPermissionCloses() {
		// With the permission denied, the first intent started for result is answered with an
		// empty intent, and that answer is what reports the denial.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ShadowActivity.IntentForResult ask = shadowOf(cam).getNextStartedActivityForResult();
		shadowOf(cam).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
		// The toast only becomes visible once the main looper is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("获取拍照权限失败", ShadowToast.getTextOfLatestToast());
		assertTrue(cam.isFinishing());
		// A null here shows that no capture intent was started after the denial.
		assertNull(shadowOf(cam).getNextStartedActivityForResult());
	}

	@Test
	public void galleryPickIsCopiedToAFile() throws Exception {
		// These bytes are compared byte for byte with the copied file below.
		byte[] bytes = {9, 8, 7, 6};
		LocalImageForSSPActivity pick = Robolectric.buildActivity(LocalImageForSSPActivity.class).setup().get();
		ShadowActivity.IntentForResult r = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, r.intent.getData());

		Uri chosen = Uri.parse("content://com.example.gallery/images/7");
		// Registering the stream on the shadow resolver is what lets the activity open the content
		// Uri; without it the copy would have nothing to read.
		shadowOf(pick.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(bytes));
		shadowOf(pick).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		String path = shadowOf(pick).getResultIntent().getStringExtra("picFile");
		assertTrue(path, path.endsWith(".jpg"));
		// Reading the file back proves the picture content was copied, not just the Uri passed on.
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		assertTrue(pick.isFinishing());

		// 取消：不带数据返回
		pick = Robolectric.buildActivity(LocalImageForSSPActivity.class).setup().get();
		r = shadowOf(pick).getNextStartedActivityForResult();
		shadowOf(pick).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
		assertNull(shadowOf(pick).getResultIntent());
		assertTrue(pick.isFinishing());
	}
}
