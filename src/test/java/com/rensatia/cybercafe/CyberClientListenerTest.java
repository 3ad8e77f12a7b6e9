package com.rensatia.cybercafe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CyberClientListenerTest {
	private final List<String> calls = new ArrayList<String>();
	private List<Map<String, String>> datas;
	private List<Map<String, String>> ext;
	private AppServer server;
	private String base;

	private final CyberListener listener = new CyberListener() {
		public void onStart() { calls.add("start"); }
		public void onDisconnect(URL url) { calls.add("disconnect " + url.getPort()); }
		public void onError(int errCode, String errMsg) { calls.add("error " + errCode + " " + errMsg); }
		public void onFinish() { calls.add("finish"); }
		public void onSuccess(int cod, List<Map<String, String>> d, List<Map<String, String>> e, ResponseBean bean) {
			calls.add("success " + cod);
			datas = d;
			ext = e;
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

	// 等到 onFinish 送到主线程，返回并清空这次的调用次序
	private List<String> await() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!calls.contains("finish") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<String> got = new ArrayList<String>(calls);
		calls.clear();
		return got;
	}

	// 任务13：保存一行再查询（POST 与 GET），监听按 onStart、onSuccess、onFinish 调用
	@Test
	public void storeThenSearch() throws Exception {
		CyberClient client = new CyberClient(base + "/t_user");
		client.setListener(listener);
		RequestBean store = CyberFactory.createStore();
		store.addParam("xm", "张三");
		store.addParam("sfzh", "35");
		client.getDataByPost(store);
		assertEquals(Arrays.asList("start", "success 0", "finish"), await());
		assertEquals("1", ext.get(0).get("pk"));

		RequestBean query = CyberFactory.createQuery();
		query.addParam("xm", "张三");
		client.getDataByPost(query, listener);
		assertEquals(Arrays.asList("start", "success 0", "finish"), await());
		assertEquals("35", datas.get(0).get("sfzh"));

		// GET 不发 onStart
		client.getDataByGet(base + "/t_user", listener);
		assertEquals(Arrays.asList("success 0", "finish"), await());
		assertEquals("张三", datas.get(0).get("xm"));
	}

	// 带文件：multipart，jsondata 经 tchEscape；不存在的文件跳过，请求照发
	@Test
	public void postWithFiles() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
		RequestBean store = CyberFactory.createStore();
		store.addParam("dz", "漳州{路}");
		store.addFile("zp", photo.getPath());
		store.addFile("gone", photo.getPath() + ".none");
		new CyberClient().getDataByPost(base + "/t_file", store, listener);
		assertEquals(Arrays.asList("start", "success 0", "finish"), await());
		String saved = ext.get(0).get("zp");
		assertEquals("jpeg", new String(Files.readAllBytes(new File(server.getFolder(), saved).toPath()), StandardCharsets.UTF_8));
		assertNull(ext.get(0).get("gone"));

		new CyberClient().getDataByGet(base + "/t_file", listener);
		await();
		assertEquals("漳州{路}", datas.get(0).get("dz"));
	}

	// 连不上：onDisconnect；非 200：onError(代码, 内容)；之后都是 onFinish
	@Test
	public void failuresEndInFinish() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int dead = s.getLocalPort();
		s.close();
		new CyberClient().getDataByPost("http://127.0.0.1:" + dead + "/t", new RequestBean(), listener);
		assertEquals(Arrays.asList("start", "disconnect " + dead, "finish"), await());

		new CyberClient().getDataByPost(base + "/", new RequestBean(), listener);
		assertEquals(Arrays.asList("start", "error 404 no table named by the path", "finish"), await());
	}
}
