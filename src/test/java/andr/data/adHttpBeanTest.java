/*
 * Each test starts a fresh stub AppServer and points adHttpBean.gl_Server at the port it reports,
 * then stops it afterwards. The tests cover a save followed by reading it back, a search through
 * adPageQueryBean, multipart upload, and null results.
 */
package andr.data;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.StubServers.AppServer;

// 任务9：表单 post、.htm 的 GBK get、带文件的 multipart post；非200或服务器不在时为 null
public class adHttpBeanTest {
	private AppServer server;
	private final adHttpBean http = new adHttpBean();

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		// gl_Server is static, so the port set here also applies to the adPageQueryBean used later
		// in this test.
		adHttpBean.gl_Server = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void formPostThenGbkGetReadBack() throws Exception {
		// The JSON is URL-encoded so the & inside a name travels as data; the reply is expected to
		// report two rows saved, with pk 1 in ext.
		String saved = http.post("/t/list.htm", "jsondata=" + URLEncoder.encode(
				"{\"bus\":[{\"act\":\"add\"}],\"datas\":[{\"name\":\"王五&李四\"},{\"name\":\"赵六\"}]}", "UTF-8"));
		// 每行补一个换行
		assertEquals("{\"sta\":[{\"cod\":\"0\",\"des\":\"已保存2条\"}],\"ext\":[{\"pk\":\"1\"}]}\n", saved);
		// This call passes gl_Server plus the path, while the later get calls pass only a path.
		String got = http.get(adHttpBean.gl_Server + "/t/list.htm", "");
		assertTrue(got, got.contains("\"datas\":[{\"pk\":\"1\",\"name\":\"王五&李四\"},{\"pk\":\"2\",\"name\":\"赵六\"}]"));
		// .htm 的查询走 get，jsondata 进查询串
		adPageQueryBean q = new adPageQueryBean();
		q.setDataPostUrl("/t/list.htm");
		q.addSearchField("name", "姓名", "s", "赵六");
		// The search field is expected to narrow the list to the one row named 赵六, which was saved
		// second and so has pk 2.
		assertTrue(q.getDataByPost());
		assertEquals(1, q.dataList.size());
		assertEquals("2", q.dataList.get(0).get("pk"));
	}

	@Test
	public void multipartSavesFilesAndSkipsMissingOnes() throws Exception {
		File f = File.createTempFile("upl", ".jpg");
		// The bytes include 0, 13 and 10, so any change to binary content or line endings in the
		// multipart body would fail the byte comparison.
		Files.write(f.toPath(), new byte[] {9, 8, 7, 0, 13, 10});
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", "图_1.jpg");
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", f);
		// A file that does not exist is expected to be skipped while the real one is still
		// uploaded.
		files.put("other", new File(f.getPath() + ".none"));
		assertEquals("图_1.jpg\n", http.post("/androidserver/uploadimage.jsp", params, files));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(server.getFolder(), "图_1.jpg").toPath()));
		// 只剩不存在的文件：请求不带文件，服务器答400
		files.remove("file");
		assertNull(http.post("/androidserver/uploadimage.jsp", params, files));
	}

	@Test
	public void non200AndDeadServerGiveNull() {
		// The stub is expected to answer path / with a non-200 status, which both methods turn
		// into null.
		assertNull(http.post("/", "jsondata={}"));
		assertNull(http.get("/", ""));
		server.stop();
		assertNull(http.post("/t/a.jsp", "jsondata={}"));
		assertNull(http.get("/t/a.htm", ""));
		// A null file map to a stopped server is also expected to give null, not an exception.
		assertNull(http.post("/t/a.jsp", new HashMap<String, String>(), null));
	}
}
