/*
 * Tests UploadFile.transferByteTxt against a local AppServer, which stores the decoded formFile
 * field as formfile_1 in its folder. The request finishes after transferByteTxt returns, so the
 * tests poll the file system and idle the main looper until the file or the failure toast appears.
 * A missing file toasts before the call returns, while a stopped server only toasts after the
 * failed request ends.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers.AppServer;

// 任务14：文件以 Base64 的 formFile 提交；读不到文件或提交失败时提示“上传失败”
@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private AppServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		url = "http://127.0.0.1:" + server.getPort() + "/androidserver/uploadtxt.jsp";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Idles the main looper in 20 ms steps for at most ms; when untilToast is set, it stops early
	 * once any toast has been shown.
	 */
	private static void idleFor(long ms, boolean untilToast) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !(untilToast && ShadowToast.shownToastCount() > 0)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void fileArrivesDecodedWithoutToast() throws Exception {
		byte[] bytes = new byte[300];
		for (int i = 0; i < bytes.length; i++) {
			// Each value is i*7 cut to a byte; for example, i = 40 gives 280, stored as 24, so the
			// file spans many byte values.
			bytes[i] = (byte) (i * 7);
		}
		File f = new File(ctx.getCacheDir(), "log.txt");
		Files.write(f.toPath(), bytes);
		UploadFile.transferByteTxt(ctx, f.getPath(), url);
		File saved = new File(server.getFolder(), "formfile_1");
		long end = System.currentTimeMillis() + 15000;
		while (!saved.exists() && System.currentTimeMillis() < end) {
			idleFor(50, false);
		}
		// Extra idling after the file appears gives a late failure toast the chance to be counted.
		idleFor(300, false);
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void missingFileOrDeadServerToasts() throws Exception {
		UploadFile.transferByteTxt(ctx, new File(ctx.getCacheDir(), "none.txt").getPath(), url);
		// Checked without idling, so the missing-file toast is raised during the call itself.
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		File f = new File(ctx.getCacheDir(), "a.txt");
		Files.write(f.toPath(), new byte[] {'a'});
		server.stop();
		UploadFile.transferByteTxt(ctx, f.getPath(), url);
		idleFor(15000, true);
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		// The empty folder shows nothing reached the server.
		assertEquals(0, server.getFolder().list().length);
	}
}
