/*
 * Posts parameter sets through adStoredProcBean to the stub server's updatedata.jsp, both with and
 * without an attached file. Each reply's ext block is read with getExtFieldValue. The stored rows
 * are then read back with adPageQueryBean to show that the values survived escaping. Each test
 * starts its own server and points gl_Server at it.
 */
package andr.data;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.StubServers.AppServer;

// 任务8：存储过程式提交，有无文件；应答的 ext 块
public class adStoredProcBeanTest {
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		adHttpBean.gl_Server = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static adStoredProcBean proc(String name) {
		adStoredProcBean p = new adStoredProcBean();
		p.setParamsPostUrl("/androidserver/updatedata.jsp");
		// Clearing first means each bean posts only the name added here.
		p.clearParams();
		p.addParam("name", name);
		return p;
	}

	@Test
	public void paramsAndFilesAreStored() throws Exception {
		// 表单提交：值按JSON转义，表单体按UTF-8编码
		adStoredProcBean p = proc("王五 \"a&b+c%\\");
		assertTrue(p.sendParamsByPost());
		assertEquals("0", p.code);
		// The first stored row gets pk 1, and photo is empty because no file was sent.
		assertEquals("1", p.getExtFieldValue("pk"));
		assertEquals("", p.getExtFieldValue("photo"));

		// 带文件：jsondata 经 tchEscape 转义后随文件 multipart 提交
		assertEquals("$u8d75$u516d%20a%26b%25%0a", adStoredProcBean.tchEscape("赵六 a&b%\n"));
		File f = File.createTempFile("idc", ".jpg");
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		p = proc("赵六 a&b%");
		p.addFileParam("photo", f.getPath());
		assertTrue(p.sendParamsByPost());
		assertEquals("2", p.getExtFieldValue("pk"));
		String saved = p.getExtFieldValue("photo");
		// The server saves the upload under the temp file's own name in its folder, and the saved
		// bytes must match.
		assertEquals(f.getName(), saved);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(server.getFolder(), saved).toPath()));

		adPageQueryBean q = new adPageQueryBean();
		q.setDataPostUrl("/androidserver/updatedata.jsp");
		// A search on the saved file name finds exactly the row that was posted with the file.
		q.addSearchField("photo", "照片", "s", saved);
		assertTrue(q.getDataByPost());
		assertEquals(1, q.dataList.size());
		assertEquals("赵六 a&b%", q.dataList.get(0).get("name"));
		q = new adPageQueryBean();
		q.setDataPostUrl("/androidserver/updatedata.jsp");
		q.addSearchField("pk", "键", "s", "1");
		assertTrue(q.getDataByPost());
		assertEquals("王五 \"a&b+c%\\", q.dataList.get(0).get("name"));
	}

	@Test
	public void nonZeroCodOrDeadServerReturnFalse() {
		adStoredProcBean p = proc("a");
		assertTrue(p.sendParamsByPost());
		// 没有参数：服务器无数据可存，答 cod 1，ext 仍是上次的
		p.clearParams();
		// With no parameters the server answers cod 1, so the call returns false, and ext still
		// holds pk 1 from the earlier reply.
		assertFalse(p.sendParamsByPost());
		assertEquals("1", p.code);
		assertEquals("1", p.getExtFieldValue("pk"));
		server.stop();
		// A stopped server makes the post return false.
		assertFalse(proc("b").sendParamsByPost());
	}
}
