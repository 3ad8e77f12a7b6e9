/*
 * Exercises CyberClient against a local AppServer with a listener built on CyberAdapter. Most
 * overrides call super and record their event in calls, and onSuccess keeps the data rows, extra
 * rows and response bean for the asserts. Callbacks arrive through the main looper, so await idles
 * it until "finish" is seen and returns only that request's events. The cases are form and
 * multipart stores, a query, an empty store, a GET, an HTTP 404 and a stopped server.
 */
package com.rensatia.cybercafe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers.AppServer;

// 任务13：CyberClient 的表单/multipart 提交与 get，监听的调用顺序；CyberAdapter 的提示
@RunWith(RobolectricTestRunner.class)
public class CyberClientServerTest {
	private AppServer server;
	private String base;
	private final List<String> calls = new ArrayList<String>();
	private List<Map<String, String>> datas;
	private List<Map<String, String>> ext;
	private ResponseBean bean;

	/**
	 * onFinish and onSuccess skip super; the other overrides call it before recording, and the
	 * toasts asserted in the tests come from the adapter.
	 */
	private final CyberListener rec = new CyberAdapter(RuntimeEnvironment.getApplication()) {
		@Override
		public void onStart() {
			super.onStart();
			calls.add("start");
		}

		@Override
		public void onDisconnect(URL url) {
			super.onDisconnect(url);
			calls.add("disconnect");
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			calls.add("error " + errCode);
		}

		@Override
		public void onFinish() {
			calls.add("finish");
		}

		@Override
		public void onSuccess(int cod, List<Map<String, String>> d, List<Map<String, String>> e, ResponseBean b) {
			calls.add("success " + cod);
			datas = d;
			ext = e;
			bean = b;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		base = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// 等 onFinish，返回这一次的调用顺序
	private List<String> await() throws Exception {
		// Waits at most 15 s, then clears calls so that the next request starts from an empty
		// list.
		long end = System.currentTimeMillis() + 15000;
		while (!calls.contains("finish") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<String> got = new ArrayList<String>(calls);
		calls.clear();
		return got;
	}

	@Test
	public void storeUploadQueryAndGet() throws Exception {
		CyberClient client = new CyberClient(base + "/cyber/person.jsp");
		client.setListener(rec);
		RequestBean store = CyberFactory.createStore();
		store.addParam("name", "张三");
		client.getDataByPost(store);
		assertEquals(Arrays.asList("start", "success 0", "finish"), await());
		// The server counts stored rows: the first store gets pk 1, the second pk 2.
		assertEquals("1", ext.get(0).get("pk"));
		assertEquals("提交请求中...", ShadowToast.getTextOfLatestToast());

		// 带文件：multipart，jsondata 经 tchEscape
		File f = File.createTempFile("cyb", ".png");
		Files.write(f.toPath(), new byte[] {4, 5, 6});
		store = CyberFactory.createStore();
		store.addParam("name", "李四 {x}");
		store.addFile("photo", f.getPath());
		// A file path that does not exist is added as well, and the request still succeeds.
		store.addFile("gone", f.getPath() + ".none");
		client.getDataByPost(store);
		assertEquals(Arrays.asList("start", "success 0", "finish"), await());
		assertEquals("2", ext.get(0).get("pk"));
		// The photo entry in ext names the stored file inside the server folder, whose bytes must
		// match the upload.
		assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(new File(server.getFolder(), ext.get(0).get("photo")).toPath()));

		RequestBean query = CyberFactory.createQuery();
		query.addParam("name", "李四 {x}");
		client.getDataByPost(query);
		assertEquals(Arrays.asList("start", "success 0", "finish"), await());
		assertEquals(1, datas.size());
		assertEquals(f.getName(), datas.get(0).get("photo"));
		// The response bean also carries paging and field lists; the second field is name.
		assertEquals("1", bean.getPages().get(0).getTsize());
		assertEquals("name", bean.getFields().get(1).getN());

		// 没有参数也没有文件：服务器答 cod 1，仍走 onSuccess
		client.getDataByPost(CyberFactory.createStore());
		assertEquals(Arrays.asList("start", "success 1", "finish"), await());

		// get 不发 onStart；GBK 应答按头里的字符集读
		client.getDataByGet(base + "/cyber/person.jsp", rec);
		// A GET sends no onStart, so the sequence begins with the success event.
		assertEquals(Arrays.asList("success 0", "finish"), await());
		assertEquals("张三", datas.get(0).get("name"));
		assertEquals(2, datas.size());
	}

	@Test
	public void errorAndDisconnectReachListener() throws Exception {
		CyberClient client = new CyberClient();
		// The root path answers 404, which reaches onError and a toast that starts with the code.
		client.getDataByPost(base + "/", CyberFactory.createQuery(), rec);
		assertEquals(Arrays.asList("start", "error 404", "finish"), await());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求服务器出错，错误代码：404\n错误信息:"));
		// Once the server has stopped, the request ends in onDisconnect and the timeout toast
		// instead of onError.
		server.stop();
		client.getDataByPost(base + "/cyber/person.jsp", CyberFactory.createQuery(), rec);
		assertEquals(Arrays.asList("start", "disconnect", "finish"), await());
		assertEquals("连接超时,请检查网络!", ShadowToast.getTextOfLatestToast());
	}
}
